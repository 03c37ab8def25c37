package com.quadebex.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 문자열 처리에 공통으로 사용되는 기능을 모아놓은 클래스
 */
public class StrUtil {
	private StrUtil() {}

	public static final boolean isNull(String str) {
		return str == null || str.equals("");
	}

	/**
	 * Base64 문자열을 UTF-8 문자열로 변환. 변환할 수 없으면 입력값을 그대로 돌려준다.
	 */
	public static final String decodeBase64(String str) {
		try {
			return new String(Base64.getMimeDecoder().decode(str), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return str;
		}
	}

	public static final String toString(String str) {
		return str == null ? "" : str;
	}

	public static final String rpad(String str, int len) {
		StringBuffer sb = new StringBuffer(toString(str));
		while (sb.length() < len) sb.append(' ');
		return sb.toString();
	}
}
