/*
 * Checks JsonDataset, which turns JSON arrays found along a node path into delimited rows and
 * headers, written to a JSP writer or returned as a string. Writer output is captured from a
 * Mockito mock by concatenating the first argument of every call. main's output is captured by
 * swapping System.out.
 */
package com.quadebex.common.util;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import org.junit.jupiter.api.Test;

class JsonDatasetTest {

	private static String sent(JspWriter out) throws Exception {
		StringBuffer sb = new StringBuffer();
		// Each invocation's first argument is taken as a String in call order, so the result is
		// everything printed.
		for (org.mockito.invocation.Invocation i : mockingDetails(out).getInvocations()) sb.append(i.getArgument(0, String.class));
		return sb.toString();
	}

	@Test
	void mainPrintsTheThreeSampleRows() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			JsonDataset.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// main separates rows with "^n" and fields with "^t".
		String[] rows = buf.toString().trim().split("\\^n");
		assertEquals(3, rows.length);
		assertTrue(rows[0].startsWith("연봉조정^t전산실^t전산실^t20190610^t정규직^t-^t"));
		assertTrue(rows[0].endsWith("2985200^t"));
		// A field can be empty, giving two separators in a row.
		assertTrue(rows[2].contains("^t20200401^t정규직^t^t"));
	}

	@Test
	void headersAreSortedAndSentOrUnknown() throws Exception {
		String json = "{\"test\":[{\"b\":1,\"a\":2,\"c\":3}]}";
		JsonDataset ds = new JsonDataset();
		ds.getHeaderNames(json, "test");
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(ds.getHeaderNames()));
		JspWriter out = mock(JspWriter.class);
		ds.sendHeader(out, "\n", ",");
		// Headers come back sorted by name, each followed by the field separator, then the row
		// separator.
		assertEquals("a,b,c,\n", sent(out));

		JspWriter none = mock(JspWriter.class);
		new JsonDataset().sendHeader(none, "\n", ",");
		// Without parsed headers the only header is UnknownHeader.
		assertEquals("UnknownHeader,\n", sent(none));
	}

	@Test
	void generateTakesColumnsFromTheRequestAndSends() throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getParameterValues("uds_def_columns")).thenReturn(new String[] {"b", "a"});
		JsonDataset ds = new JsonDataset();
		ds.generate(request, "{\"d\":{\"l\":[{\"a\":1,\"b\":\"x\"},{\"a\":2}]}}", " d.l ");
		JspWriter out = mock(JspWriter.class);
		ds.send(out, "|", ";");
		// Columns follow the request's order, b then a; the second object lacks b, so its first
		// field is empty, and the path's surrounding spaces are ignored.
		assertEquals("x;1;|;2;|", sent(out));
	}

	@Test
	void addFansOutThroughArraysAndPrintsValuesBare() {
		JsonDataset ds = new JsonDataset();
		ds.add("{\"d\":[{\"l\":{\"a\":1}},{\"x\":0},{\"l\":[{\"a\":2}]}]}", "d.l", new String[] {"a"});
		// An object with no l is skipped, and l may be one object or an array of them, each a row.
		assertEquals("1,\n2,\n", ds.getData("\n", ","));

		ds.setNodeDelimeter("/");
		ds.add("{\"d\":{\"l\":[{\"a\":null,\"b\":1.5,\"c\":true}]}}", "d/l", new String[] {"a", "b", "c", "z"});
		// Null and missing keys give empty fields, while numbers and booleans are printed without
		// quotes.
		assertEquals(";1.5;true;;|", ds.getData("|", ";"));

		ds.add("not json", "d/l", new String[] {"a"});
		// After unparsable JSON getData returns an empty string.
		assertEquals("", ds.getData("|", ";"));
	}
}
