package report;

/**
 * TABLE 컴포넌트
 */
public class TableReport extends ReportComponent {
	public TableReport() {
		super("TABLE");
	}

	/**
	 * The table itself when it has groups, else null.
	 */
	public final ReportComponent groupInfo() {
		return groups.isEmpty() ? null : this;
	}
}
