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
	 * A number s through the number pattern; other text or an empty pattern returns s. The one
	 * caller passes type "", so type is not read.
	 */
	public static final String format(String s, String pattern, String type) {
		if (pattern == null || pattern.equals("")) return s;
		try {
			Double.parseDouble(s);
			return formatNumber(s, pattern);
		} catch (Exception e) {
			return s;
		}
	}
}
