package form;

/** A script of the report form (sqlPre runs before the data sets are loaded, sqlPost after). */
public class Script {
	private String source;

	public Script(String source) {
		this.source = source;
	}

	public final String getSource() {
		return source;
	}
}
