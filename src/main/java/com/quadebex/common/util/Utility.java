/*
 * Gateway aliases: nvl turns null into an empty string; isEmpty treats null and empty alike.
 */
package com.quadebex.common.util;

/**
 * 게이트웨이에서 사용하는 문자열 유틸리티
 */
public class Utility {
	private Utility() {}

	public static final String nvl(String str) {
		return StrUtil.toString(str);
	}

	public static final boolean isEmpty(String str) {
		return StrUtil.isNull(str);
	}
}
