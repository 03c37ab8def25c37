package core;

/**
 * 리포트 문서 상수: 이름 있는 서식(formatNames)과 그 숫자/날짜 패턴 (같은 위치끼리 짝)
 */
public interface ReportDocumentInterface {
	public final static String[] formatNames = { "ko_KR", "en_US", "en_GB", "ja_JP", "zh_CN", "de_DE" };
	public final static String[] numberFormats = { "#,##0.##", "#,##0.##", "#,##0.##", "#,##0.##", "#,##0.##", "#,##0.##" };
	public final static String[] dateFormats = { "yyyy-MM-dd", "MM/dd/yyyy", "dd/MM/yyyy", "yyyy/MM/dd", "yyyy-MM-dd", "dd.MM.yyyy" };
}
