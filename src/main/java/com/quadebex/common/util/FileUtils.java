/*
 * Parses JDOM documents from an XML file, a gzip-compressed XML file or a string reader, and
 * checks that a written file exists and has content.
 */
package com.quadebex.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.zip.GZIPInputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * URF(XML) 파일 읽기와 쓴 파일의 마무리 확인
 */
public class FileUtils {

	/** 쓴 파일이 있고 비어 있지 않은지 확인한다. */
	public static void finishFile(String path) throws IOException {
		File f = new File(path);
		// A directory, a missing path and a zero-length file all fail with IOException.
		if (!f.isFile() || f.length() == 0) {
			throw new IOException("URF file not written: " + path);
		}
	}

	public static Document loadDocument(String path) throws JDOMException, IOException {
		return new SAXBuilder().build(new File(path));
	}

	public static Document loadCompressedDocument(String path) throws JDOMException, IOException {
		GZIPInputStream in = new GZIPInputStream(new FileInputStream(path));
		// The finally block closes the gzip stream, and with it the file, even when parsing
		// throws.
		try {
			return new SAXBuilder().build(in);
		} finally {
			in.close();
		}
	}

	public static Document parseDocument(StringReader r) throws JDOMException, IOException {
		return new SAXBuilder().build(r);
	}
}
