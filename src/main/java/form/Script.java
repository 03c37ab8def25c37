package form;

/** A script of the report form (sqlPre runs before the data sets are loaded, sqlPost after). */
public class Script {
	private String name;
	private String source;

	public Script(String name, String source) {
		this.name = name;
		this.source = source;
	}

	public final String getName() {
		return name;
	}

	public final String getSource() {
		return source;
	}
}
