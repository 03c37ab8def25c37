package com.quadebex.common.util;

/**
 * 구분자로 문자열을 나누는 토크나이저 (java.util.StringTokenizer 와 같이 빈 토큰은 건너뛴다)
 */
public class StringTokenizer extends java.util.StringTokenizer {
	public StringTokenizer(String str, String delim) {
		super(str, delim);
	}
}
