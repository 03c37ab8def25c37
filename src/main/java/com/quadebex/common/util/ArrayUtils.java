package com.quadebex.common.util;

import java.util.TreeSet;

/**
 * 배열 처리에 공통으로 사용되는 기능을 모아놓은 클래스
 */
public class ArrayUtils {
	private ArrayUtils() {}

	/**
	 * The distinct values in ascending order.
	 */
	public static final TreeSet unique(int[] values) {
		TreeSet set = new TreeSet();
		for (int i = 0; i < values.length; i++) {
			set.add(Integer.valueOf(values[i]));
		}
		return set;
	}
}
