package com.quadebex.viewer.report.preview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import app.report.export.FormatWriter;
import com.quadebex.viewer.report.export.urf.UbiDocument;

import imaging.ImageGraphics;
import output.ExportException;
import pdf.PdfGraphics;

import report.EvalContext;
import report.FormReader;

/**
 * 리포트 뷰어: 리포트 폼을 읽고, 데이터를 채워 페이지를 그리고, 파일로 내보낸다.
 */
public class UbiViewer {

	// read by the expressions
	public String reportId = "";
	public String errorPrefix = "";
	public boolean isDebug, logErrors, isPagingAll, isMultiReportPaging;
	/** :[C]name properties; also "nls.KEY" and "meta.GROUP.KEY" entries (report.MetaValueResolver) */
	public Properties properties = new Properties();
	/** pages of the reports before this one in a multi-report run */
	public int pagesBefore;

	public final int getTotalPage() {
		return pagesBefore;
	}

	// read by the URF document and the layout items
	public ImageResources resources = new ImageResources();
	public HotSpots hotSpots = new HotSpots();
	public String separator = File.separator;
	/** Folder (or http(s) URL) of the form's image files; loadForm sets the form's folder. */
	public String imagePath = "";

	public final String getImagePath() {
		return imagePath;
	}

	public boolean isVoiceye = false;

	public boolean isEForm = false;

	public boolean excelOrgItemType = false;

	public boolean excelExportLineItem = false;

	public boolean exportAsOrgImage = false;

	public boolean isRedbc = false;

	public double imageZoom = 1.0;

	public String sessionid = "";

	public drm.DrmMarkHandler drmHandler = new drm.DrmMarkHandler();

	private final voiceye.VoiceyeFieldHandler voiceyeHandler = new voiceye.VoiceyeFieldHandler();

	public final voiceye.VoiceyeFieldHandler getVoiceyeHandler() {
		return voiceyeHandler;
	}

	/** 이미지 읽기 연결: "://"가 있으면 URL, 아니면 파일 경로 */
	public final java.net.URLConnection openImageConnection(String name) throws java.io.IOException {
		if (name.indexOf("://") > 0) {
			return new java.net.URL(name).openConnection();
		}
		return new java.io.File(name).toURI().toURL().openConnection();
	}

	// the report engine: form loading and export
	/** JDBC URL that replaces the form's data-set URLs; null = the form's own. */
	public String dataSourceUrl;
	public EvalContext reportForm;
	public String exportFileName;
	public String logId = "";
	public String logPrefix = "";
	public boolean commonItemDebug;
	/** Most pages the viewer may produce (with getPageCount()), 0 = no limit. */
	public int limitedPage;
	public boolean isURF;
	public int exportPageFrom;
	public int exportPageTo;
	public boolean exportChartImage;
	public String streamType = "";
	public boolean adjustpage;
	public boolean docxTableFixed = true;
	/** ImageIO format name of the Image export (PNG, JPG/JPEG, GIF, BMP). */
	public String imageFormat = "png";
	public boolean asyncLoad;
	public boolean clientMode;
	/** The URF document open in the viewer (isURF), or the pages an export recorded for exportToFile. */
	public UbiDocument document;

	public UbiViewer(boolean clientMode, boolean debug) {
		this.clientMode = clientMode;
		this.isDebug = debug;
	}

	/** Reads the report form file (JRF) and makes it the viewer's form. */
	public final EvalContext loadForm(String path) throws Exception {
		File file = new File(path);
		String source = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		reportForm = FormReader.read(source, file.getAbsoluteFile().getParent(), this);
		reportForm.report = this;
		if ("".equals(imagePath)) {
			imagePath = file.getAbsoluteFile().getParent();
		}
		return reportForm;
	}

	/** Pages produced before this report (pagesBefore), for limitedPage. */
	public final int getPageCount() {
		return pagesBefore;
	}

	/**
	 * Draws pages from..to of the document on the graphics of the layout type and writes file: 3 PDF (one
	 * document), 2 images in imageFormat (page from to file, each later page p to pageFile(file, p)); the other types through FormatWriter.
	 */
	public final void exportToFile(int layoutType, String file, int from, int to) throws ExportException, IOException {
		document.setViewer(this);
		int width = document.getWidth();
		int height = document.getHeight();
		switch (layoutType) {
		case 3:
			Document pdf = new Document(new Rectangle(width, height), 0, 0, 0, 0);
			PdfWriter writer = PdfWriter.getInstance(pdf, new FileOutputStream(file));
			applyPdfSecurity(writer);
			com.lowagie.text.pdf.FontMapper fonts = pdfFontMapper();
			pdf.open();
			for (int page = from; page <= to; page++) {
				PdfGraphics g = new PdfGraphics(writer.getDirectContent(), width, height, fonts);
				document.drawPage(g, 1.0, page);
				g.dispose();
				pdf.newPage();
			}
			pdf.close();
			break;
		case 2:
			for (int page = from; page <= to; page++) {
				BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = new ImageGraphics(image);
				g.setColor(Color.white);
				g.fillRect(0, 0, width, height);
				document.drawPage(g, 1.0, page);
				g.dispose();
				if (!ImageIO.write(image, imageFormat, new File(page == from ? file : pageFile(file, page))))
					throw new ExportException("Image type " + imageFormat + " is not supported");
			}
			break;
		default:
			if (!FormatWriter.write(document, layoutType, file, from, to, docxTableFixed, adjustpage))
				throw new ExportException("Export layout type " + layoutType + " is not supported");
		}
	}

	/** The file of page p of an Image export after its first page: <name>_<p>.<ext>. */
	public static final String pageFile(String file, int page) {
		return file.replaceFirst("(\\.[^.\\\\/]*)?$", "_" + page + "$1");
	}

	// the e-form

	public String exportPassword = "";
	public boolean pdfAllowPrinting = true;
	public boolean pdfAllowModify = true;
	public boolean pdfAllowCopy = true;
	String fontPath = null;
	private String lastError = "";

	public final void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}

	/** PDF 폰트: setFontPath 폴더의 폰트 파일을 글꼴 이름으로 찾아 넣는다. */
	final com.lowagie.text.pdf.FontMapper pdfFontMapper() {
		com.lowagie.text.pdf.DefaultFontMapper mapper = new com.lowagie.text.pdf.DefaultFontMapper();
		if (fontPath != null) {
			mapper.insertDirectory(fontPath);
		}
		return mapper;
	}

	public final String getLastError() {
		return lastError;
	}

	public final void setLastError(String lastError) {
		this.lastError = lastError;
	}

	/** 이폼 리포트 XML(URF 문서)을 savePath에 PDF로 저장한다 (exportToFile, 암호와 권한은 applyPdfSecurity). */
	public final boolean exportEform(String reportXml, String savePath) {
		document = new UbiDocument(savePath);
		document.setViewer(this);
		if (reportXml == null || !document.loadFromReader(new java.io.StringReader(reportXml))) {
			setLastError("The e-form report XML is not a URF document");
			return false;
		}
		try {
			exportToFile(3, savePath, 1, document.getPageCount());
			return true;
		} catch (Exception e) {
			setLastError(e.toString());
			return false;
		}
	}

	/** PDF 암호(exportPassword)와 인쇄/수정/복사 권한: 하나라도 지정되면 문서를 열기 전에 암호화한다. */
	final void applyPdfSecurity(PdfWriter writer) throws IOException {
		if (!"".equals(exportPassword) || !pdfAllowPrinting || !pdfAllowModify || !pdfAllowCopy) {
			writer.setEncryption(exportPassword.getBytes("UTF-8"), null,
					(pdfAllowPrinting ? PdfWriter.ALLOW_PRINTING : 0) | (pdfAllowModify ? PdfWriter.ALLOW_MODIFY_CONTENTS : 0)
							| (pdfAllowCopy ? PdfWriter.ALLOW_COPY : 0),
					PdfWriter.STANDARD_ENCRYPTION_128);
		}
	}


}
