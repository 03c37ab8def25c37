/*
 * Literal string helpers without regular expressions: replacing each occurrence of a substring,
 * removing one character, trimming whitespace at either end and upper-casing the first character.
 */
package com.quadebex.common.util;

/**
 * 정규식을 쓰지 않는 문자열 치환 기능을 모아놓은 클래스
 */
public class StringReplacer {
	private StringReplacer() {}

	public static final String replace(String src, String from, String to) {
		// A null source gives null, and a null or empty search text returns the source unchanged;
		// an empty search would match at every index without advancing, so the loop below would
		// never end.
		if (src == null || from == null || from.length() == 0) return src;
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int pos;
		while ((pos = src.indexOf(from, start)) >= 0) {
			sb.append(src, start, pos).append(to);
			// Searching resumes after each match, so matches never overlap: replacing aa in aaa
			// with b gives ba.
			start = pos + from.length();
		}
		return sb.append(src.substring(start)).toString();
	}

	public static final String removeChar(String src, char c) {
		if (src == null) return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < src.length(); i++) {
			if (src.charAt(i) != c) sb.append(src.charAt(i));
		}
		return sb.toString();
	}

	public static final String ltrim(String src) {
		int i = 0;
		while (i < src.length() && Character.isWhitespace(src.charAt(i))) i++;
		return src.substring(i);
	}

	public static final String rtrim(String src) {
		int i = src.length();
		while (i > 0 && Character.isWhitespace(src.charAt(i - 1))) i--;
		return src.substring(0, i);
	}

	/**
	 * 첫 글자만 대문자로 바꾼다.
	 */
	public static final String initCap(String src) {
		if (src.length() == 0) return src;
		return src.substring(0, 1).toUpperCase() + src.substring(1);
	}
}
