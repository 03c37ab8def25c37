/*
 * Checks DisplayFormatUtil's number masks, digit grouping by mask, phone number hyphenation and
 * Korean numeral reading. The default locale is pinned to US for the class and restored
 * afterwards, so grouping and decimal separators are the same on every machine.
 */
package com.quadebex.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DisplayFormatUtilTest {
	private static Locale saved;

	@BeforeAll
	static void pinLocale() {
		saved = Locale.getDefault();
		Locale.setDefault(Locale.US);
	}

	@AfterAll
	static void restoreLocale() {
		Locale.setDefault(saved);
	}

	@Test
	void formatDecimalHandlesZeroMasks() {
		// A zero under a mask without a 0 digit prints nothing, while a 0 before the decimal point
		// forces "0".
		assertEquals("", DisplayFormatUtil.formatDecimal(0, "#,###"));
		assertEquals("0", DisplayFormatUtil.formatDecimal(0, "#,##0"));
		assertEquals("0.00", DisplayFormatUtil.formatDecimal(0, "#,##0.00"));
		assertEquals("", DisplayFormatUtil.formatDecimal(0, "#,###.##"));
		assertEquals("0", DisplayFormatUtil.formatDecimal(0, "#,##0.##"));
		assertEquals("1,234.50", DisplayFormatUtil.formatDecimal(1234.5, "#,##0.00"));
		// A null mask gives an empty string, whatever the value.
		assertEquals("", DisplayFormatUtil.formatDecimal(5, null));
	}

	@Test
	void formatNumberStringStripsCommasAndTreatsTextAsZero() {
		assertEquals("1,234.50", DisplayFormatUtil.formatNumberString("1,234.5", "#,##0.00"));
		// Text that is not a number is formatted as zero, so the mask decides between empty and
		// "0".
		assertEquals("", DisplayFormatUtil.formatNumberString("abc", "#,###"));
		assertEquals("0", DisplayFormatUtil.formatNumberString("abc", "#,##0"));
	}

	@Test
	void formatGroupedCutsByTheMask() {
		// Digits fill the mask's digit places in order and the dash is kept: "12345" under "222-2"
		// gives "123-4", the fifth digit left out.
		assertEquals("123-4", DisplayFormatUtil.formatGrouped("12345", "222-2"));
		assertEquals("800101-1234567", DisplayFormatUtil.formatGrouped("8001011234567", "999999-9999999"));
		assertEquals("", DisplayFormatUtil.formatGrouped("123", "-"));
		// An input shorter than the mask's digit places throws.
		assertThrows(StringIndexOutOfBoundsException.class, () -> DisplayFormatUtil.formatGrouped("12", "222-2"));
	}

	@Test
	void formatPhoneNumberByPrefix() {
		assertEquals("02-1234-5678", DisplayFormatUtil.formatPhoneNumber("0212345678"));
		assertEquals("02-123-4567", DisplayFormatUtil.formatPhoneNumber("021234567"));
		assertEquals("010-1234-5678", DisplayFormatUtil.formatPhoneNumber("01012345678"));
		assertEquals("031-123-4567", DisplayFormatUtil.formatPhoneNumber("0311234567"));
		// A number with this prefix is returned unchanged.
		assertEquals("07012345678", DisplayFormatUtil.formatPhoneNumber("07012345678"));
	}

	@Test
	void toKoreanNumeralReadsDigits() {
		assertEquals("일만이천삼백사십오", DisplayFormatUtil.toKoreanNumeral("12345"));
		assertEquals("이십만", DisplayFormatUtil.toKoreanNumeral("200000"));
		assertEquals("일억", DisplayFormatUtil.toKoreanNumeral("100000000"));
		// Each digit is read with its unit, so 11 keeps the leading 일 before 십.
		assertEquals("일십일", DisplayFormatUtil.toKoreanNumeral("11"));
		assertEquals("", DisplayFormatUtil.toKoreanNumeral("0"));
		assertEquals("일조", DisplayFormatUtil.toKoreanNumeral("1000000000000"));
		String big = "100000000000000000000";
		// A 21-digit number is returned as it was given.
		assertEquals(big, DisplayFormatUtil.toKoreanNumeral(big));
	}
}
