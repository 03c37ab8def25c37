package common;

/** Request protocol constants shared by the service and the gateway. */
public interface RequestConstants {
    String END_OF_DATA = "\u001b$\u001d";
}
