package common;

/** Constants of the service's log lines. */
public interface LogConstants {
    /** Line separator inside one log entry. */
    String NEW_LINE = System.getProperty("line.separator");
}
