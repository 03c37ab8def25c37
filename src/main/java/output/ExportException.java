package output;

/** An export that cannot be made in the asked format. */
public class ExportException extends Exception {
	public ExportException(String message) {
		super(message);
	}
}
