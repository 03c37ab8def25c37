package common;

/** Log-line constants shared by the service and the gateway. */
public interface LogConstants {
    String NEW_LINE = System.getProperty("line.separator");
}
