package report;

/**
 * MDC/SDC 컴포넌트 (다중/단일 데이터 밴드)
 */
public class MdcReport extends ReportComponent {
	public MdcReport() {
		super("MDC");
	}
}
