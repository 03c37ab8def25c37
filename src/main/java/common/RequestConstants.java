package common;

/** Constants of the service's wire protocol. */
public interface RequestConstants {
    /** Ends a request: ESC EOT GS, framed like the key markers ESC [ GS and ESC ] GS. */
    String END_OF_DATA = "\u001b\u0004\u001d";
}
