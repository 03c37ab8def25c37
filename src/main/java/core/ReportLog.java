package core;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 리포트 로그: 줄머리(시각, 태그, 리포트 id)를 만들고 줄을 표준 출력에 쓴다.
 */
public class ReportLog {
	private ReportLog() {}

	public static final String format(String id, String tag) {
		return "[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "][" + tag + "][" + id + "] ";
	}

	public static final synchronized void log(StringBuffer line) {
		System.out.println(line.toString());
	}
}
