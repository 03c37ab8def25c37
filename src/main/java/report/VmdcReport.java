package report;

/**
 * VMDC/VSDC 컴포넌트 (세로 방향 데이터 밴드)
 */
public class VmdcReport extends ReportComponent {
	public VmdcReport() {
		super("VMDC");
	}
}
