package format;

import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

import com.quadebex.common.util.DisplayFormatUtil;

/**
 * 숫자/날짜/값 목록/마스크 서식
 */
public class NlsFormat {
	private NlsFormat() {}

	public static final String formatNumber(String value, String pattern) {
		return DisplayFormatUtil.formatNumberString(value, pattern);
	}

	/**
	 * value is yyyy-MM-dd (anything after it is ignored); pattern is a SimpleDateFormat pattern.
	 */
	public static final String formatDate(String value, String pattern) throws Exception {
		return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-MM-dd").parse(value));
	}

	/**
	 * A set of values "code=label;code=label": the label of value, or value when it is not listed.
	 */
	public static final String formatSet(String value, String pattern) {
		StringTokenizer entries = new StringTokenizer(pattern, ";");
		while (entries.hasMoreTokens()) {
			String entry = entries.nextToken();
			int position = entry.indexOf('=');
			if (position > 0 && entry.substring(0, position).equals(value)) return entry.substring(position + 1);
		}
		return value;
	}

	/**
	 * A mask such as 222-2: groups of the mask's lengths joined by '-'.
	 */
	public static final String mask(String value, String mask) {
		return DisplayFormatUtil.formatGrouped(value, mask);
	}

	/**
	 * s through pattern as type "N", "D" or "S"; an empty type formats numbers and leaves other
	 * text. An empty pattern returns s.
	 */
	public static final String format(String s, String pattern, String type) {
		if (pattern == null || pattern.equals("")) return s;
		try {
			if (type.equals("D")) return formatDate(s, pattern);
			if (type.equals("S")) return formatSet(s, pattern);
			if (type.equals("N")) return formatNumber(s, pattern);
			Double.parseDouble(s);
			return formatNumber(s, pattern);
		} catch (Exception e) {
			return s;
		}
	}
}
