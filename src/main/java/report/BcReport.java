package report;

/**
 * BC 컴포넌트 (바코드)
 */
public class BcReport extends ReportComponent {
	public BcReport() {
		super("BC");
	}
}
