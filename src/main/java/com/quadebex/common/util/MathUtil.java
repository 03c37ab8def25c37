/*
 * Rounds half-up, truncates toward zero, or rounds toward positive or negative infinity at a given
 * count of decimal places.
 */
package com.quadebex.common.util;

import java.math.BigDecimal;

/**
 * 소수 자릿수 단위의 반올림/버림/올림/내림
 */
public class MathUtil {
	private MathUtil() {}

	public static final double round(double value, int digits) {
		return scale(value, digits, BigDecimal.ROUND_HALF_UP);
	}

	public static final double trunc(double value, int digits) {
		return scale(value, digits, BigDecimal.ROUND_DOWN);
	}

	public static final double ceil(double value, int digits) {
		return scale(value, digits, BigDecimal.ROUND_CEILING);
	}

	public static final double floor(double value, int digits) {
		return scale(value, digits, BigDecimal.ROUND_FLOOR);
	}

	private static double scale(double value, int digits, int mode) {
		// Going through Double.toString keeps the short decimal form, so 2.675 at two digits
		// rounds half-up to 2.68; at one digit, truncating -1.25 gives -1.2 and flooring gives
		// -1.3.
		return new BigDecimal(Double.toString(value)).setScale(digits, mode).doubleValue();
	}
}
