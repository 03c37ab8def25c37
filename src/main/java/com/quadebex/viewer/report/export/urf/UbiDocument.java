package com.quadebex.viewer.report.export.urf;

import print.PrintGraphics;

import model.BarcodeItem;
import model.BorderInfo;
import model.CellBorders;
import model.CircleItem;
import model.ColorInfo;
import model.DrmItem;
import model.FontStyleInfo;
import model.ImageInfo;
import model.ImageItem;
import model.ItemList;
import model.LineItem;
import model.RectangleItem;
import model.ReportItem;
import model.ReportPage;
import model.SubBlockItem;
import model.TextItem;
import model.XmlAttributes;

import render.BorderPainter;
import render.BorderStyleHelper;
import render.ImageScaler;
import render.RootElement;

import pdf.PdfGraphics;

import core.ReportDocumentInterface;

import chart.ChartRenderer;

import expr.ExprParser;

import expr.ExprNode;

import codec.DataUrlDecoder;

import svg.SvgGraphics;

import imaging.ImageGraphics;
import shape.ShapeGraphics;
import app.report.OutlineGraphics;
import transparent.TransparentGraphics;
import bordered.BorderedGraphics;
import textonly.TextOnlyGraphics;
import background.BackgroundGraphics;
import plain.PlainGraphics;

import com.quadebex.export.pptx.PptxGraphics;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import com.quadebex.common.util.FontFactory;
import com.quadebex.common.util.MathUtil;
import com.quadebex.common.util.StringReplacer;
import com.quadebex.common.util.FileUtils;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

/**
 * 유비 레포트의 렌더링을 위한 버퍼이고 이를 export 할 수 있음
 */
public class UbiDocument implements ReportDocumentInterface {

	/**
	 * 현재 페이지 번호
	 */
	private int pageNo = 1;

	/**
	 * export 출력 파일의 경로
	 */
	private String filePath;

	/**
	 * 여러 페이지의 내용 및 여백설정 등을 저장하는 ReportContent
	 */
	private ReportContent content;

	/**
	 * A dash array whose gap is zero, so a stroke built from it draws a continuous line.
	 */
	private final float dash2[] = { 10.0f , 0.0f}; 
	/**
	 * Half-unit outline stroke with round caps and joins; drawCircle is the only method here that
	 * passes it on, to GatewayConfig.drawEllipse.
	 */
	private final BasicStroke dashedStroke = 
			new BasicStroke(0.5f, BasicStroke.CAP_ROUND, 
					BasicStroke.JOIN_ROUND, 10.0f, dash2, 0.0f); 

	/**
	 * Counts pages that have been recorded or written. writeChunk writes page pageCounter + 1,
	 * recordPage stores its post-increment value as an output position, and loading sets it to the
	 * loaded page count. finishPage and appendSection do nothing while it is negative, which
	 * setPageCounter can bring about.
	 */
	private int pageCounter;

	public String formType = "Form";

	/**
	 * Defaults to true and is replaced by the loaded content's value. It is pushed into content
	 * before every write, and in drawText's generic branch it switches the inner text box between
	 * unscaled coordinates with margins and zoomed coordinates without them.
	 */
	private boolean excelMode = true;

	/**
	 * Picks the output extension, .urf when true and .xml when false, and whether
	 * FileUtils.finishFile runs on a written file after its writer is closed.
	 */
	public boolean urfFormat = true;

	/**
	 * Read only by writeSingleFile and writeDocument; per-page files and streamed pages are
	 * written uncompressed whatever its value.
	 */
	public boolean gzip = false;

	/**
	 * When true, write produces one file per page instead of a single document.
	 */
	public boolean splitFiles = false;

	/**
	 * When true, writeSingleFile hands off to writeDocument, which streams the body instead of
	 * building a full JDOM tree; the value is also copied into content before each write.
	 */
	public boolean compactOutput = false;

	/**
	 * Copied into content.keepImages before each write.
	 */
	public boolean keepImages = false;

	/**
	 * Makes loadFromFile read the file through FileUtils.loadCompressedDocument instead of
	 * loadDocument.
	 */
	public boolean compressedInput = false;

	/**
	 * Kept here and forwarded to content by setImageFolder.
	 */
	private String imageFolder = "";

	public boolean printMode = false;

	/**
	 * Turned on by setRepeatRanges when at least one page group is given. While true, recordPage
	 * remembers where each page id appeared and drawPage maps display numbers through
	 * sortedPageIds.
	 */
	public boolean repeatPages = false;

	/**
	 * Vector of int arrays, each holding an inclusive first and last page id; findRange searches
	 * them in order and returns the first that contains an id.
	 */
	private Vector pageGroups = null;

	/**
	 * Output order built by sortRepeatPages; entry n - 1 holds, as a string, the pageCounter
	 * position of the stored page that display page n shows.
	 */
	private Vector sortedPageIds = null;

	/**
	 * Maps a page id string to a Vector of the pageCounter positions, as strings, at which
	 * recordPage saw that id. Example: ids 2, 2, 3 at positions 1, 2, 3 give "2" to ["1", "2"] and
	 * "3" to ["3"].
	 */
	private Hashtable pageIndexMap = null;

	/**
	 * When true, charts on PDF output are drawn through the raster buffer in drawSubBlock instead
	 * of straight onto the PDF graphics.
	 */
	public boolean renderDirect = true;

	/**
	 * Supplies the voiceye and drm handlers, image connections and several export flags. drawLine
	 * reads it on every call, and some text, image and drm paths read it for particular graphics
	 * classes, so it must be set before pages are drawn to those targets.
	 */
	private UbiViewer viewer = null;

	/**
	 * Set once any appended or inserted document differs from this one in size, margins, header or
	 * footer; nothing here sets it back to false.
	 */
	private boolean layoutChanged = false;

	/**
	 * Returned by hasDocInfo; set by a load that finds DocInfo elements and by appendDocument.
	 */
	private boolean multiDocument = false;

	/**
	 * Parallel to docPageCounts and docNames: entry i holds the one-based first page of document
	 * i.
	 */
	private Vector docStartIndexes;

	/**
	 * Entry i holds the number of pages of document i.
	 */
	private Vector docPageCounts;

	/**
	 * Entry i holds the name of document i, as loaded, appended or reset.
	 */
	private Vector docNames;

	/**
	 * Passed through to GatewayConfig.drawText by the generic text branch.
	 */
	public boolean useRenderingHint = false;

	/**
	 * Passed through to GatewayConfig.drawText by the generic text branch.
	 */
	public RootElement rootElement = null;

	/**
	 * Voiceye text items met during the last drawItems call; null when that call drew none.
	 */
	private ArrayList translatedItems = null;

	/**
	 * Taken from the content's info text on load and handed to PageSplitter and PageWriter for
	 * range exports.
	 */
	private String reportName = null;

	/**
	 * Passed to UrfExportGraphics by createGraphics; null for documents made from a file name.
	 */
	Image image;

	/**
	 * 빈 UbiDocument를 생성하고 지정된 경로에 저장하도록 함
	 * 
	 * @param fileName
	 *            (+ 파일경로)
	 */
	public UbiDocument(String fileName) {
		// Leaves content null, so this document can be drawn or written only after loadFromFile or
		// loadFromReader has replaced it; until then every method that reads content fails.
		super();

		// The same path later decides where a load looks for relative images and where write puts
		// its output.
		this.filePath = fileName;

		image = null;

		// All sizes start at zero; loading copies the real values from the loaded content.
		pageCounter = 0;
		topMargin = 0;
		contentHeight = 0;
		contentWidth = 0;
		height = 0;
		width = 0;
		content = null;
		fontCache = null;
		repeatPages = false;
		pageGroups = null;
	}

	/**
	 * 객체를 Graphics2D로 그려나갈 수 있게 하기 위한 도구
	 * 
	 * @param image
	 */
	public UbiDocument(Image image, String fileName, int width, int height,
			int cWidth, int cHeight, int leftMargin, int topMargin,
			String headerText, String footerText, String infoText) {
		// Builds an empty content sized from these arguments, ready for createGraphics to fill.
		super();

		// Handed to every UrfExportGraphics that createGraphics makes.
		this.image = image;

		this.filePath = fileName;

		this.width = width;
		this.height = height;
		this.contentWidth = cWidth;
		this.contentHeight = cHeight;
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.headerText = headerText;
		this.footerText = footerText;

		repeatPages = false;
		pageGroups = null;

		// 출력 내용을 저장하는 보조 객체 및 각종 페이지레이아웃 등을 저장할 객체 크기 지정
		this.content = new ReportContent();
		// The right and bottom margins are not passed in but derived as the space left after the
		// margin and the content area.
		content.setWidth(width);
		content.setHeight(height);
		content.setTopMargin(topMargin);
		// Example: height 1123, topMargin 40 and cHeight 1000 give a bottom margin of 1123 - 1040
		// = 83.
		content.setBottomMargin(height - (topMargin + cHeight));
		content.setLeftMargin(leftMargin);
		// Example: width 794, leftMargin 30 and cWidth 700 give a right margin of 794 - 730 = 64.
		content.setRightMargin(width - (leftMargin + cWidth));
		content.setHeaderText(headerText);
		content.setFooterText(footerText);
		content.setInfoText(infoText);

		this.fontCache = null;

		// The directory part is found by the last backslash, or by the last slash when the name
		// holds no backslash, and keeps that separator. "out\r.urf" gives "out\", "out/r.urf"
		// gives "out/", and a bare "r.urf" gives path "" and so a basePath of "/".
		String fs = "\\";
		String path = "";
		int idx = fileName.lastIndexOf(fs);
		if (idx == -1) {
			fs = "/";
			idx = fileName.lastIndexOf("/");
		}
		if (idx > -1) {
			path = fileName.substring(0, idx);
		}
		// basePath is the prefix that image loading and PDF image files are resolved against.
		content.basePath = path + fs;
	}


	/**
	 * ReportContent 제공
	 * 
	 * @return
	 */
	public final ReportContent getContent() {
		return content;
	}

	/**
	 * content 페이지 아이디 지정.
	 * 
	 * @param pageId
	 */
	public final void setPageId(int pageId) {
		content.setPageId(pageId);
	}

	// ---------------------------------------------------------------
	// 페이지 수 처리
	// ---------------------------------------------------------------
	/**
	 * 페이지 수 제공
	 * 
	 * @return
	 */
	public final int getPageCount() {
		// Reads the content's count, which drawText substitutes for ^totalpage^.
		return content.getPageCount();
	}

	/**
	 * 페이지 수 지정.
	 * 
	 * @param pageCount
	 */
	public final void setPageCount(int pageCount) {
		content.setPageCount(pageCount);
	}

	/**
	 * 문서 이름을 제공
	 * 
	 * @return
	 */
	public final String getReportName() {
		return reportName;
	}

	/**
	 * 문서 이름을 지정
	 * 
	 * @param reportName
	 */
	public final void setReportName(String reportName) {
		this.reportName = reportName;
	}

	// ---------------------------------------------------------------
	// 크기 정보 처리(화면 그리기 및 Export 할 때 참고)
	// ---------------------------------------------------------------
	/** 페이지 하단에 표시할 내용의 문자열 */
	private String footerText;

	/** 페이지의 전체폭 */
	private int width;

	public final String getFooterText() {
		// Reads the content's footer text; getFooterTextValue returns this object's own field
		// instead, and the two can differ when content was changed after construction or load.
		return content.getFooterText();
	}

	/**
	 * 보고서 페이지 가로 넓이, 단위 pixel
	 * 
	 * @return
	 */
	public final int getWidth() {
		// Set by the constructor or by a load, not read live from content.
		return width;
	}

	/** 페이지의 전체높이 */
	private int height;

	/**
	 * 보고서 페이지의 세로 길이, 단위 pixel
	 * 
	 * @return
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * 상단 제목의 높이를 pixel 단위로 저장한다.
	 */
	public final void setHeaderHeight(int headerHeight) {
		content.setHeaderHeight(headerHeight);
	}

	/**
	 * 상단 제목의 높이를 pixel 단위로 알려준다.
	 */
	public final int getHeaderHeight() {
		return content.getHeaderHeight();
	}

	/**
	 * 하단 제목의 높이를 pixel 단위로 저장한다.
	 */
	public final void setFooterHeight(int footerHeight) {
		content.setFooterHeight(footerHeight);
	}

	/**
	 * 하단 제목의 높이를 pixel 단위로 알려준다.
	 */
	public final int getFooterHeight() {
		return content.getFooterHeight();
	}

	/**
	 * 가로 방향 배율을 저장한다.
	 */
	public final void setSpacingX(double spacingX) {
		content.setSpacingX(spacingX);
	}

	/**
	 * 가로 방향 배율을 알려준다.
	 */
	public final double getSpacingX() {
		return content.getSpacingX();
	}

	/**
	 * 세로 방향 배율을 저장한다.
	 */
	public final void setSpacingY(double spacingY) {
		content.setSpacingY(spacingY);
	}

	/** 페이지의 내용영역 가로 길이 */
	private int contentWidth;

	public final double getSpacingY() {
		return content.getSpacingY();
	}

	/** 페이지의 내용영역 세로 길이 */
	private int contentHeight;

	/**
	 * 보고서 페이지의 문서 영역의 폭이고 단위는 pixel
	 * 
	 * @return
	 */
	public final int getContentWidth() {
		return contentWidth;
	}

	/**
	 * 보고서 페이지의 문서 영역의 높이, 단위 pixel
	 * 
	 * @return
	 */
	public final int getContentHeight() {
		return contentHeight;
	}

	/** 페이지의 출력 내용 시작위치 x값. 즉 페이지의 왼쪽 margin값을 의미함 */
	private int leftMargin;

	/**
	 * 보고서 page의 left margin, 단위 pixel
	 * 
	 * @return
	 */
	public final int getLeftMargin() {
		return leftMargin;
	}

	/** 페이지의 출력 내용 시작위치 y값 즉 페이지 윗쪽 margin을 의미함 */
	private int topMargin;

	/**
	 * 보고서 page의 top margin, 단위 pixel
	 * 
	 * @return
	 */
	public final int getTopMargin() {
		return topMargin;
	}

	/** 페이지를 그리는 동안 사용하는 폰트 캐시 */
	private Hashtable fontCache;

	// ---------------------------------------------------------------
	// 저장할 보고서 위치 등 처리
	// ---------------------------------------------------------------
	/** 페이지 상단에 표시될 내용 */
	private String headerText;

	/**
	 * 저장할 생성할 보고서 파일명을 지정
	 * 
	 * @param path
	 */
	public final void setFilePath(String path) {
		filePath = path;
	}

	// ---------------------------------------------------------------
	// 페이지 색상 설정
	// ---------------------------------------------------------------
	/**
	 * 문서에 적용할 페이지 컬러를 지정
	 * 
	 * @param color
	 */
	public final void setPaperColor(Color color) {
		content.setPaperColor(color);
	}

	// ---------------------------------------------------------------
	// 파일명 및 페이지 수 처리
	// ---------------------------------------------------------------
	/**
	 * 저장할 문서명을 기록함.
	 * 
	 * @param title
	 */
	public final void setTitle(String title) {
		content.setTitle(title);
	}

	/**
	 * 문서명을 반환
	 * 
	 * @return
	 */
	public final String getTitle() {
		return content.getTitle();
	}

	/**
	 * '멀티 문서' 처리인 경우(즉 hasDocInfo() 인 경우), 지정된 순번의 문서명을 제공함
	 * 
	 * @param docPageIndex
	 * @return docName
	 */
	public final String getDocName(int docPageIndex) {
		// Returns "" when no names exist or the entry is null; docPageIndex must be below the
		// number of stored names, since Vector.get throws otherwise.
		if (docNames != null && docNames.get(docPageIndex) != null) {
			return docNames.get(docPageIndex).toString();
		}
		return "";
	}

	/**
	 * 페이지 카운터 값을 지정함
	 * 
	 * @param count
	 */
	public final void setPageCounter(int count) {
		this.pageCounter = count;
	}

	/**
	 * 생성중인 UbiDocument의 실제 출력된 페이지 수를 제공
	 * 
	 * @return
	 */
	public final int getPageCounter() {
		return pageCounter;
	}

	/**
	 * 렌더링힌트 적용 여부 지정
	 * 
	 * @param useRenderingHint
	 */
	public final void setRenderingHintFlag(boolean useRenderingHint) {
		this.useRenderingHint = useRenderingHint;
	}

	/**
	 * 텍스트 출력에 사용할 RootElement 지정
	 * 
	 * @param rootElm
	 */
	public final void setRootElement(RootElement rootElm) {
		this.rootElement = rootElm;
	}

	/**
	 * 페이지 카운터가 음수가 아니면 버퍼의 페이지를 정리함
	 */
	public final void finishPage() {
		// A negative counter, which setPageCounter can set, turns this and appendSection into
		// no-ops.
		if (pageCounter >= 0) {
			this.content.clearPages();
		}
	}

	/**
	 * 새 섹션을 추가함
	 * 
	 * @param isSplt
	 * @param sName
	 */
	public final void appendSection(boolean isSplt, String sName) {
		if (pageCounter >= 0) {
			this.content.addSection(isSplt, sName);
		}
	}

	public final boolean isPageVisible(int pageNum) {
		// content.getPage takes a one-based page number; a page that does not exist reads as
		// invisible.
		ReportPage aPage = content.getPage(pageNum);
		if (aPage == null) {
			return false;
		} else {
			return aPage.isVisible();
		}
	}

	public final String getPageName(int pageNum) {
		// A page that does not exist yields an empty name.
		ReportPage aPage = content.getPage(pageNum);
		if (aPage == null) {
			return "";
		} else {
			return aPage.getName();
		}
	}

	/**
	 * 페이지 카운터를 증가시키고, 반복 페이지 처리 중이면 지정된 페이지 번호별로 출력 순번을 기록함
	 * 
	 * @param pageId
	 *            페이지 번호
	 */
	public final void recordPage(int pageId) {
		// The counter is raised first, so the first recorded page is position 1.
		this.pageCounter++;

		String strIndex = Integer.toString(pageId);
		// Example with repeatPages on: recordPage(3), recordPage(4), recordPage(3) leave
		// pageIndexMap with "3" to ["1", "3"] and "4" to ["2"]. With repeatPages off only the
		// counter moves.
		if (repeatPages) {
			Vector pages = null;
			// The first call creates the map and its first list together; later calls create a
			// list only for an id not seen before.
			if (this.pageIndexMap == null) {
				this.pageIndexMap = new Hashtable();
				pages = new Vector();
				pages.add(Integer.toString(this.pageCounter));
				this.pageIndexMap.put(strIndex, pages);
			} else {
				pages = (Vector) this.pageIndexMap.get(strIndex);
				if (pages == null) {
					pages = new Vector();
					this.pageIndexMap.put(strIndex, pages);
				}
				pages.add(Integer.toString(this.pageCounter));
			}

		}
	}

	/**
	 * 다음 페이지를 스트림에 쓰고 페이지 카운터를 증가시킨다. maxChunk가 0이면 XML 선언부터 쓴다.
	 * 
	 * @param outputStr
	 *            출력할 스트림
	 * @param maxChunk
	 * @return 쓴 byte 수
	 */
	public final long writePage(OutputStream outputStr, int maxChunk) throws IOException {
		// writeChunk writes page pageCounter + 1, and the counter moves only after it returns, so
		// a failing write leaves the next call on the same page. Example: a fresh counter of 0
		// with maxChunk 0 writes the XML declaration and page 1 and leaves the counter at 1.
		long wLen = this.writeChunk(outputStr, maxChunk);

		this.pageCounter++;

		return wLen;
	}

	/**
	 * 버퍼의 페이지 수 카운터를 하나 증가시킴
	 */
	public final void advancePage() {
		// Skips a page: the next writePage writes the page after the one it would have written.
		pageCounter++;
	}

	/**
	 * 이미지 폴더경로 설정
	 * 
	 * @param folder
	 */
	public final void setImageFolder(String folder) {
		imageFolder = folder;

		// content is null before a file-name document is loaded, and a later load replaces content
		// without reading this field, so call this after loading for the folder to reach the
		// content.
		if (content != null) {
			content.setImageFolder(imageFolder);
		}
	}

	/**
	 * DocInfo를 가지고 있는지 여부를 제공함
	 * 
	 * @return
	 */
	public final boolean hasDocInfo() {
		return this.multiDocument;
	}

	/**
	 * startIndex를 제공함
	 * 
	 * @param index
	 * @return startIndex
	 */
	public final int getStartIndex(int index) {
		// Values are stored as Integer and read back through toString; the vector is null until a
		// load finds DocInfo or appendDocument runs.
		return Integer.parseInt(docStartIndexes.get(index).toString());
	}

	/**
	 * pageCount를 제공함.
	 * 
	 * @param index
	 * @return pageCount
	 */
	public final int getPageCountAt(int index) {
		return Integer.parseInt(docPageCounts.get(index).toString());
	}

	private void writeDocInfo(Writer w) throws IOException {
		// Nothing is written for a document that never had DocInfo.
		if (docStartIndexes == null || docPageCounts == null) {
			return;
		}

		int startIndex = 0;
		int pgCount = 0;
		String docName = "";

		// docNames is indexed with the same i, so it must hold at least as many entries as
		// docStartIndexes.
		for (int i = 0; i < docStartIndexes.size(); i++) {
			startIndex = Integer.parseInt(docStartIndexes.get(i).toString());
			pgCount = Integer.parseInt(docPageCounts.get(i).toString());
			docName = docNames.get(i).toString();

			// Example: start 4, count 2 and name "A&B" produce <DocInfo startindex="4"
			// pagecount="2" docname="A&amp;B"/> on its own line.
			w.write("<DocInfo ");
			w.write("startindex=\"" + startIndex + "\" ");
			w.write("pagecount=\"" + pgCount + "\" ");
			w.write("docname=\"" + escapeXml(docName) + "\"");
			w.write("/>\n");
		}
	}

	// 속성값에 들어갈 특수문자를 XML 엔티티로 바꿈
	private static String escapeXml(String value) {
		// Only the four characters below are replaced; every other character, single quotes
		// included, is copied unchanged, which is enough for the double-quoted attribute
		// writeDocInfo builds. Example: a<"b" becomes a&lt;&quot;b&quot;.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 보고서를 URF파일로 export 한다.
	 */
	public final void write() throws IOException {
		// The single-file path branches again on compactOutput.
		if (this.splitFiles) {
			this.writeSplitFiles();
		} else {
			this.writeSingleFile();
		}
	}

	/**
	 * 보고서 내용을 기록하는 Graphics2D를 생성한다.
	 */
	public final Graphics2D createGraphics() {
		// Each call makes a new graphics over the same content, so everything drawn through it
		// lands in the buffer this document later writes.
		return new UrfExportGraphics(this.content, this.image);
	}

	/**
	 * 페이지별 파일 목록을 구함
	 */
	public final String[] getPageFiles(boolean gzip) {
		// Passes an empty output name, since only the file list is asked for.
		PageSplitter wrt = new PageSplitter(this, this.content, "", gzip);
		wrt.setReportName(reportName);
		return wrt.getFiles();
	}

	/**
	 * 지정된 페이지 범위를 파일로 내보냄
	 * 
	 * @param from
	 * @param to
	 */
	public final void exportRange(String fileName, int from, int to,
			boolean gzip, boolean flip) throws IOException { 
		// Delegates the range export to PageSplitter, with the report name set first.
		PageSplitter wrt = new PageSplitter(this, this.content, fileName, gzip);
		wrt.setReportName(reportName);
		wrt.export(from, to, flip);
	}

	public final void exportRangeSplit(String fileName, int from, int to,
			boolean gzip, boolean flip) throws IOException {
		// Same arguments as exportRange but handled by PageWriter instead of PageSplitter.
		PageWriter wrt = new PageWriter(this, this.content, fileName, gzip);
		wrt.setReportName(reportName);
		wrt.export(from, to, flip);
	}

	/**
	 * Each page goes to its own file next to filePath, named from the base name plus an underscore
	 * and the one-based page number. Example: "C:\r\rep.urf" with two pages gives "C:\r\rep_1.urf"
	 * and "C:\r\rep_2.urf", or ".xml" files when urfFormat is false.
	 */
	private final void writeSplitFiles() throws IOException {
		String fext = ".urf";
		String divider = "\\";
		String path = "";

		String fileName = filePath;

		if (this.urfFormat == false) {
			fext = ".xml";
		}

		// Same separator rule as the constructor: backslash first, slash only when no backslash is
		// present.
		int idx = filePath.lastIndexOf(divider);
		if (idx == -1) {
			divider = "/";
			idx = filePath.lastIndexOf("/");
		}
		if (idx > -1) {
			path = filePath.substring(0, idx);
			fileName = filePath.substring(idx + 1, filePath.length());
		}

		// These flags are set on content before any page element is built from it.
		content.setExcelMode(excelMode);
		content.compactOutput = compactOutput;

		content.basePath = path + divider;
		content.keepImages = keepImages;

		for (int i = 0; i < content.getPageCount(); i++) {
			// The file name must contain a dot, since the base name is cut at the last one.
			String pageFileName = fileName.substring(0,
					fileName.lastIndexOf("."));
			pageFileName = path + divider + pageFileName + "_" + (i + 1)
					+ fext;

			// The loop index is zero-based and content pages are one-based.
			ReportPage page = content.getPage(i + 1);

			Document doc = null;

			// 보고서 document 생성
			Element root = new Element("Doc");
			doc = new Document(root);

			// 보고서 엘리먼트 쓰기
			content.writePageElement(root, page);

			// A page that fails to write ends the loop, and the error reaches the caller of
			// write().
			FileOutputStream os = null;
			try {
				// 보고서 XML파일 쓰기
				XMLOutputter out = new XMLOutputter(Format.getPrettyFormat().setIndent("  "));
				os = new FileOutputStream(pageFileName);
				OutputStreamWriter w = new OutputStreamWriter(os, "UTF-8");
				out.output(doc, w);
				// Closing the writer also closes os beneath it; the finally block's close then
				// acts on an already closed stream.
				w.close();
				if (this.urfFormat) {
					// finishFile runs only after the writer is closed, so it sees the complete
					// file.
					FileUtils.finishFile(pageFileName);
				}
			} catch (Exception e) {
				throw e;
			} finally {
				if (os != null) {
					os.close();
				}
			}
		}

		// Leaves content in non-compact mode after a split export.
		content.compactOutput = false;
	}

	private final void writeSingleFile() throws IOException {
		Document doc = null;

		// Compact output streams the body through writeDocument; otherwise the whole document is
		// built as a JDOM tree by fillRoot and written in one pass.
		if (this.compactOutput) {
			writeDocument();
		} else {
			// 보고서 document 생성
			Element root = new Element("Doc");
			doc = new Document(root);

			String fext = ".urf";
			String divider = "\\";
			String path = "";
			String fileName = filePath;

			if (this.urfFormat == false) {
				fext = ".xml";
			}
			int idx = filePath.lastIndexOf(divider);
			if (idx == -1) {
				divider = "/";
				idx = filePath.lastIndexOf("/");
			}
			if (idx > -1) {
				path = filePath.substring(0, idx);
				fileName = filePath.substring(idx + 1, filePath.length());
			}

			// Always false on this branch, since a true compactOutput went to writeDocument.
			content.compactOutput = this.compactOutput;
			content.keepImages = keepImages;

			content.basePath = path + divider;
			content.setExcelMode(excelMode);

			// 보고서 엘리먼트 쓰기
			content.fillRoot(root);

			FileOutputStream os = null;
			try {
				// 보고서 XML파일 쓰기
				XMLOutputter out = new XMLOutputter(Format.getPrettyFormat().setIndent("  "));
				// The extension is replaced, so "out/rep.xml" becomes "out/rep.urf" when urfFormat
				// is true.
				String aFileName = fileName.substring(0, fileName.lastIndexOf("."));
				aFileName = path + divider + aFileName + fext;
				os = new FileOutputStream(aFileName);
				if (this.gzip) {
					// Closing the writer flushes the text into the gzip stream and closes it,
					// which completes the compressed data; the following closes find already
					// closed streams.
					GZIPOutputStream gzOut = new GZIPOutputStream(os);
					OutputStreamWriter w = new OutputStreamWriter(gzOut, "UTF-8");
					out.output(doc, w);
					w.close();
					gzOut.close();
					os.close();
				} else {
					OutputStreamWriter w = new OutputStreamWriter(os, "UTF-8");
					out.output(doc, w);
					w.close();
				}
				// Runs whether or not the file was compressed.
				if (this.urfFormat) {
					FileUtils.finishFile(aFileName);
				}
			} catch (Exception e) {
				// As on the compact and split paths, write errors here reach the caller of
				// write().
				throw e;
			} finally {
				if (os != null) {
					os.close();
				}
			}
		}
	}

	/**
	 * 현재 페이지 카운터 다음 페이지의 내용을 스트림에 쓴다.
	 * 
	 * @param outputStr
	 * @param maxChunk
	 * @return 쓴 byte 수
	 */
	private final long writeChunk(OutputStream outputStr, int maxChunk) throws IOException {
		// Only the directory is needed here; it becomes content.basePath before the page is
		// written.
		String fext = ".urf";
		String divider = "\\";
		String path = "";
		String fileName = filePath;

		if (this.urfFormat == false) {
			fext = ".xml";
		}

		int idx = filePath.lastIndexOf(divider);
		if (idx == -1) {
			divider = "/";
			idx = filePath.lastIndexOf("/");
		}
		if (idx > -1) {
			path = filePath.substring(0, idx);
			fileName = filePath.substring(idx + 1, filePath.length());
		}

		// The same settings the file writers push, plus the viewer, are set on content before each
		// page.
		content.setExcelMode(excelMode);
		content.compactOutput = this.compactOutput;

		content.basePath = path + divider;
		content.keepImages = keepImages;
		content.setViewer(viewer);

		// The page after the last counted one; writePage advances the counter afterwards.
		ReportPage page = content.getPage(pageCounter + 1);

		long stReturn = 0;
		try {
			// The XML declaration goes out only before the very first page of a stream and only
			// when maxChunk is 0. It is 39 bytes, so that first call returns 39 plus whatever
			// writeEntry reports.
			if (pageCounter == 0 && maxChunk == 0) {
				byte[] outbuf = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes("UTF-8");
				stReturn += outbuf.length;
				outputStr.write(outbuf);
			}
			// maxChunk == 0 is passed on as a boolean, and writeEntry's own count is added to the
			// total.
			stReturn += content.writeEntry(outputStr, page, maxChunk == 0);
		} catch (Exception e) {
			// Errors reach the caller of writePage, and the page counter stays on this page.
			throw e;
		}
		return stReturn;
	}

	/**
	 * Writes the XML declaration, the body from content.writeBody, the DocInfo entries and the
	 * closing </Doc> tag; everything between the declaration and the DocInfo entries comes from
	 * writeBody.
	 */
	private final void writeDocument() throws IOException {
		String fext = ".urf";
		String divider = "\\";
		String path = "";
		String fileName = filePath;

		if (this.urfFormat == false) {
			fext = ".xml";
		}
		int idx = filePath.lastIndexOf(divider);
		if (idx == -1) {
			divider = "/";
			idx = filePath.lastIndexOf("/");
		}
		if (idx > -1) {
			path = filePath.substring(0, idx);
			fileName = filePath.substring(idx + 1, filePath.length());
		}

		content.compactOutput = this.compactOutput;
		content.keepImages = keepImages;

		content.basePath = path + divider;
		content.setExcelMode(excelMode);
		// The viewer is set on content here, which the tree-building path of writeSingleFile does
		// not do.
		content.setViewer(viewer);

		FileOutputStream os = null;
		try {
			String fName = fileName.substring(0, fileName.lastIndexOf("."));
			fName = path + divider + fName + fext;
			os = new FileOutputStream(fName);
			if (this.gzip) {
				GZIPOutputStream gzOut = new GZIPOutputStream(os);
				OutputStreamWriter w = new OutputStreamWriter(gzOut, "UTF-8");
				w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				content.writeBody(w);
				// DocInfo goes after the body and before </Doc>, making the entries children of
				// the root, which is where loadFromFile and loadFromReader look for them.
				writeDocInfo(w);
				w.write("</Doc>\n");
				// Closing the writer closes the gzip stream and file beneath it and completes the
				// compressed data.
				w.close();
				gzOut.close();
				os.close();
			} else {
				OutputStreamWriter w = new OutputStreamWriter(os, "UTF-8");
				w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				content.writeBody(w);
				writeDocInfo(w);
				w.write("</Doc>\n");
				w.close();
			}

			// Runs only after the writer is closed, so the file is complete.
			if (this.urfFormat) {
				FileUtils.finishFile(fName);
			}

		} catch (Exception e) {
			// Errors are printed and then reach the caller of write().
			e.printStackTrace();
			throw e;
		} finally {
			if (os != null) {
				os.close();
			}
		}
	}

	/**
	 * 지정된 URF파일을 읽어 ContentItems를 채운다.
	 */
	public final boolean loadFromFile() {
		// Returns false, after printing the exception, when anything fails; by then content may
		// already have been replaced by a partly applied load.
		try {
			// 파일경로 및 기본 레이아웃 등 분석
			String path = "";
			String divider = "\\";
			int idx = filePath.lastIndexOf(divider);
			if (idx == -1) {
				divider = "/";
				idx = filePath.lastIndexOf("/");
			}
			if (idx > -1) {
				path = filePath.substring(0, idx);
			}

			// The directory gets its separator back, so "data\a.urf" yields "data\" and a bare
			// name yields "/"; ReportContent.load receives it as the base for relative paths.
			path += divider;
			Document doc = null;
			// compressedInput picks the reader; both return a JDOM document whose root holds the
			// report.
			if (!compressedInput) {
				doc = FileUtils.loadDocument(filePath);
			} else {
				doc = FileUtils.loadCompressedDocument(filePath);
			}
			content = ReportContent.load(doc.getRootElement(), path);
			// The new content gets the viewer at once, since setViewer on this document only
			// updates the field.
			content.setViewer(viewer);
			String orgin = "";

			List el = doc.getRootElement().getChildren("DocInfo");
			// With no DocInfo elements the multi-document fields keep whatever they held before.
			if (el.size() > 0) {
				multiDocument = true;

				docStartIndexes = new Vector();
				docPageCounts = new Vector();
				docNames = new Vector();

				int startIndex = 0;
				int pgCount = 0;
				String docName = "";
				for (int i = 0; i < el.size(); i++) {
					Element child = (Element) el.get(i);
					startIndex = XmlAttributes.getInt(child, "startindex");
					pgCount = XmlAttributes.getInt(child, "pagecount");
					docName = XmlAttributes.getString(child, "docname");

					// 연속해서 같은 문서명이 나오면 뒤에 순번을 붙여준다.
					if (docName != null && !docName.equals("")) {
						// Examples: "Bill", "Bill", "Bill" become "Bill", "Bill1", "Bill2", since
						// the compared name stays "Bill". Empty names neither change nor reset it,
						// so "A", "", "A" become "A", "", "A2", while "A", "B", "A" stay as they
						// are.
						if (orgin.equals(docName)) {
							docName = orgin + i;
						} else {
							orgin = docName;
						}
					}
					// All three vectors grow together, so index i stays aligned across them.
					docStartIndexes.add(new Integer(startIndex));
					docPageCounts.add(new Integer(pgCount));
					docNames.add(docName);
				}
			}

			// Layout fields are copied from the loaded content so the getters agree with it.
			this.width = content.getWidth();
			this.height = content.getHeight();
			this.excelMode = content.isExcelMode();
			this.leftMargin = content.getLeftMargin();
			this.topMargin = content.getTopMargin();
			// The content area is whatever the margins leave: width 800, left 40 and right 40 give
			// 720.
			this.contentWidth = width - (leftMargin + content.getRightMargin());
			this.contentHeight = height - (topMargin + content.getBottomMargin());
			// Every loaded page counts as already present.
			this.pageCounter = content.getPageCount();

			this.headerText = content.getHeaderText();
			this.footerText = content.getFooterText();
			// The info text stored by the image constructor comes back as the report name.
			this.reportName = content.getInfoText();

			return true;
		} catch (Exception e) {
			System.out.println(e.toString());
			return false;
		}
	}

	/**
	 * 지정된 Reader의 URF 내용을 읽어 ContentItems를 채운다.
	 */
	public final boolean loadFromReader(StringReader r) {
		// Same steps as loadFromFile, reading from the reader instead of a file and returning
		// false without printing on failure. filePath still supplies the base directory for
		// relative paths.
		try {
			// 파일경로 및 기본 레이아웃 등 분석
			String path = "";
			String divider = "\\";
			int idx = filePath.lastIndexOf(divider);
			if (idx == -1) {
				divider = "/";
				idx = filePath.lastIndexOf("/");
			}
			if (idx > -1) {
				path = filePath.substring(0, idx);
			}

			path += divider;
			// Compression is not considered here; the reader is parsed as plain XML.
			Document doc = FileUtils.parseDocument(r);
			content = ReportContent.load(doc.getRootElement(), path);
			content.setViewer(viewer);
			String orgin = "";

			List el = doc.getRootElement().getChildren("DocInfo");
			if (el.size() > 0) {
				multiDocument = true;

				docStartIndexes = new Vector();
				docPageCounts = new Vector();
				docNames = new Vector();

				int startIndex = 0;
				int pgCount = 0;
				String docName = "";
				for (int i = 0; i < el.size(); i++) {
					Element child = (Element) el.get(i);
					startIndex = XmlAttributes.getInt(child, "startindex");
					pgCount = XmlAttributes.getInt(child, "pagecount");
					docName = XmlAttributes.getString(child, "docname");

					// 연속해서 같은 문서명이 나오면 뒤에 순번을 붙여준다.
					if (docName != null && !docName.equals("")) {
						if (orgin.equals(docName)) {
							docName = orgin + i;
						} else {
							orgin = docName;
						}
					}
					docStartIndexes.add(new Integer(startIndex));
					docPageCounts.add(new Integer(pgCount));
					docNames.add(docName);

				}
			}

			this.width = content.getWidth();
			this.height = content.getHeight();
			this.excelMode = content.isExcelMode();
			this.leftMargin = content.getLeftMargin();
			this.topMargin = content.getTopMargin();
			this.contentWidth = width - (leftMargin + content.getRightMargin());
			this.contentHeight = height - (topMargin + content.getBottomMargin());
			this.pageCounter = content.getPageCount();

			this.headerText = content.getHeaderText();
			this.footerText = content.getFooterText();
			this.reportName = content.getInfoText();

			return true;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 상단 Header에 출력할 문자열
	 */
	public final String getHeaderText() {
		return headerText;
	}

	/**
	 * 하단 Footer에 출력할 문자열
	 */
	public final String getFooterTextValue() {
		return this.footerText;
	}

	/**
	 * ReportContent에 저장된 왼쪽 여백
	 * 
	 * @return
	 */
	public final int getStoredLeft() {
		return this.content.getLeftMargin();
	}

	/**
	 * ReportContent에 저장된 위쪽 여백
	 * 
	 * @return
	 */
	public final int getStoredTop() {
		return this.content.getTopMargin();
	}

	/**
	 * 마지막으로 그린 페이지 번호를 제공함
	 * 
	 * @return
	 */
	public final int getPageNo() {
		// Set by drawPage before anything is drawn; drawText uses it for ^page^, and drawItems
		// uses it to limit BackgroundGraphics output after page 1.
		return pageNo;
	}


	/**
	 * Graphics2D에 페이지의 내용을 그려준다.
	 */
	public final void drawPage(Graphics2D g, double zoom, int pageno) {
		// Stored first because drawText and drawItems read the field, not the argument.
		this.pageNo = pageno;
		
		// getFont caches only while the cache exists, so drawItems called outside drawPage gets
		// the fixed Dialog fallback font in the generic text branch.
		initFontCache();
		
		ReportPage page = null;
		
		// Display number n shows the page whose position is sortedPageIds entry n - 1. Example:
		// with ["1", "3", "2"], drawPage(g, 1.0, 2) draws stored page 3. A missing list, a short
		// list or an unparsable entry falls back to n itself through the catch.
		if (this.repeatPages) {
			int pageIndex = pageno;
			try {
				if (this.sortedPageIds.get(pageno - 1) != null) {
					pageIndex = Integer.parseInt(this.sortedPageIds.get(pageno - 1).toString());
				}
			} catch (Exception e) {
				pageIndex = pageno;
			}
			page = this.content.getPage(pageIndex);
		} else {
			page = this.content.getPage(pageno);
		}
		// The cache is dropped after the page, so the next drawPage starts with fresh fonts at its
		// own zoom.
		this.drawItems(g, zoom, page);
		this.clearFontCache();
	}

	public final void drawItems(Graphics2D g, double zoom, ReportPage page) {
		// Items are drawn in list order, so later items paint over earlier ones; the held-back
		// voiceye image follows, and sub-blocks come last.
		ItemList list = page.getItems();
		ReportItem item = null;
		// voiceye 이미지 항목은 다른 항목을 모두 그린 뒤에 처리함
		ReportItem voiceyeItem = null;
		
		// Reset on every call, so getTranslatedItems reports only this page.
		this.translatedItems = null;

		// The shared background image goes down first so every item paints over it.
		if (g instanceof PdfGraphics) {
			if (page.getBackgroundImage() != null) {
				// 공통 백그라운드 이미지 출력 처리.
				GatewayConfig.drawBackground(g, 0.0, 0.0, page.getBackgroundWidth(), page.getBackgroundHeight(),
						page.getBackgroundImage());
			}
		}

		for (int i = 0; i < list.size(); i++) {
			item = (ReportItem) list.get(i);
			// Hidden items are skipped entirely, including the voiceye field registration below.
			if (item.isVisible()) {
				if (g instanceof BackgroundGraphics) {
					// On BackgroundGraphics every page after the first keeps only items whose side
					// is -1. pageNo is the field set by drawPage, not the page's own number.
					if (pageNo > 1) {
						if (item.getSide() != -1) {
							continue;
						}
					}
				}

				// Dispatch is by type name string; a name matching none of these is skipped.
				if (item.getTypeName().equals("UbiTextItem")) {
					TextItem ti = (TextItem) item;
					drawText(g, zoom, ti);
					if (ti.isVoiceye()) {
						if (this.translatedItems == null) {
							this.translatedItems = new ArrayList();
						}
						this.translatedItems.add(ti);
					}
				} else if (item.getTypeName().equals("UbiCircleItem")) {
					drawCircle(g, zoom, (CircleItem) item);
				} else if (item.getTypeName().equals("UbiLineItem")) {
					drawLine(g, zoom, (LineItem) item);
				} else if (item.getTypeName().equals("UbiRectangleItem")) {
					drawRectangle(g, zoom, (RectangleItem) item);
				} else if (item.getTypeName().equals("UbiBarcodeItem")) {
					drawBarcode(g, zoom, (BarcodeItem) item);
				} else if (item.getTypeName().equals("UbiImageItem")) {
					ImageItem imgi = (ImageItem) item;
					String imgPath = imgi.getImageKey();
					// An image whose key contains "voiceye" is held back instead of drawn; when
					// several do, only the last is kept. It is drawn only on the voiceye PDF path
					// after the loop.
					boolean isHasVoiceye = imgPath.indexOf("voiceye") != -1;

					if (isHasVoiceye) {
						voiceyeItem = item;
						continue;
					}

					drawImageItem(g, zoom, imgi);
				} else if (item.getTypeName().equals("UbiDrmItem")) {
					drawDrm(g, page.getPageNumber(), zoom, (DrmItem) item);
				}

				// Runs for every visible item type, after its draw call.
				if (this.viewer != null && g instanceof PdfGraphics) {
					if (this.viewer.isVoiceye) {
						// The cast assumes that only text items report isVoiceyeField. The field's
						// box and text are registered with the viewer's voiceye handler for PDF
						// output.
						if (item.isVoiceyeField()) {
							String fName = item.getVoiceyeName();
							String fValue = ((TextItem) item).getText();
							this.viewer.getVoiceyeHandler().addVoiceyeField(item.getX(), item.getY(), item.getWidth(),
									item.getHeight(), fName, fValue);
						}
					}
				}
			}
		}

		// The held-back image is drawn only on PDF output with voiceye enabled, and only when the
		// handler's check, given the total page count, this page's number and the image file path,
		// returns true.
		if (this.viewer != null) {
			if (this.viewer.isVoiceye && g instanceof PdfGraphics) {
				if (voiceyeItem != null) {
					ImageInfo ii = this.content.getImageInfo(((ImageItem) voiceyeItem).getImageKey());

					boolean isCheck = this.viewer.getVoiceyeHandler().checkVoiceyeImage(this.content.getPageCount(),
							page.getPageNumber(), this.content.basePath + ii.getName());
					if (isCheck) {
						// Drawn with isVoiceye true, which sizes it from its 600 dpi pixel count
						// and aligns it right inside its box.
						drawImageObject(g, zoom, true, (ImageItem) voiceyeItem);
					}
				}
			}
		}

		ItemList subblocks = page.getSubBlocks();
		SubBlockItem sbi = null;
		// Each sub-block receives the viewer before drawing, since drawSubBlock hands the viewer
		// to the block's chart renderer.
		for (int i = 0; i < subblocks.size(); i++) {
			sbi = (SubBlockItem) subblocks.get(i);
			sbi.setViewer(viewer);
			drawSubBlock(g, zoom, sbi);
		}
	}

	/**
	 * 배치된 문자를 그려준다.
	 * 
	 * @param g
	 * @param ti
	 */
	private final void drawText(Graphics2D g, double zoom, TextItem ti) {
		// Box in output units; every branch uses it except the generic one, which recomputes it
		// inside the borders.
		double bx = ti.getX() * zoom;
		double by = ti.getY() * zoom;
		double bw = ti.getWidth() * zoom;
		double bh = ti.getHeight() * zoom;

		// 머리글/바닥글 영역의 항목은 본문 기준 위치로 옮김
		if ((g instanceof OutlineGraphics || g instanceof BackgroundGraphics) && content.getHeaderHeight() > 0
				&& ti.getSide() == -1) {
			by -= content.getHeaderHeight();
		}
		// For side 1 the footer shift subtracts the page height less footer, bottom and top:
		// height 1123, footer 60, bottom 40 and top 40 subtract 983, so y 1000 becomes 17, and
		// results below zero are clamped to 0. The header shift above, for side -1, just subtracts
		// the header height, so y 70 with header 50 becomes 20.
		if ((g instanceof BackgroundGraphics || g instanceof OutlineGraphics) && content.getFooterHeight() > 0
				&& ti.getSide() == 1) {
			by -= content.getHeight()
					- (content.getFooterHeight() + content.getBottomMargin() + content.getTopMargin());
			if (by < 0) {
				by = 0;
			}
		}

		// Page tokens are replaced in a working copy; the item's text stays as stored.
		String txt = ti.getText();
		String page = "";
		String pic = "";
		int pos = -1;
		// ^totalpage^ is filled in on every graphics except SVG; on SVG only when a viewer with
		// isEForm set is present.
		if (txt.indexOf("^totalpage^") >= 0) {
			if (!(g instanceof SvgGraphics) || viewer != null && viewer.isEForm) {
				page += getPageCount();
			}
		}
		// pos keeps the index of the first ^page^, used below to add a numeric prefix to the page
		// number.
		if ((pos = txt.indexOf("^page^")) >= 0) {
			pic += pageNo;
		}

		if (page != "") {
			txt = StringReplacer.replace(txt, "^totalpage^", page);
		}

		if (pic != "") {
			// When ^page^ is not at the start, the run of digits right before it is added to
			// pageNo and replaces both. Example: "p12^page^" on page 3 becomes "p15"; "12^page^"
			// becomes "15" because the scan reaches index 0 without a non-digit and pos1 stays 0;
			// "p ^page^" finds no digits, counts 0 and becomes "p 3". Only the first occurrence is
			// handled this way.
			if (pos > 0) {
				int cnt = 0;
				int pos1 = 0;
				for (int i = pos - 1; i >= 0; i--) {
					if (txt.charAt(i) > '9' || txt.charAt(i) < '0') {
						pos1 = i + 1;
						break;
					}
				}
				String number = txt.substring(pos1, pos);
				if (number.equals("")) {
					number = "0";
				}
				cnt = Integer.parseInt(number);
				cnt += pageNo;
				number = String.valueOf(cnt);
				txt = txt.substring(0, pos1) + number + txt.substring(pos + "^page^".length());
			} else {
				// A ^page^ at the very start is replaced by the plain page number through
				// StringReplacer.
				txt = StringReplacer.replace(txt, "^page^", pic);
			}
		}

		// The font style is looked up once by key and shared by all branches below.
		FontStyleInfo fs = content.getFontStyle(ti.getFontKey());

		// The first matching instanceof wins, so a graphics object that is an instance of several
		// of these types is handled by the earliest branch in this chain.
		if (g instanceof PrintGraphics) {
			PrintGraphics pg = (PrintGraphics) g;
			pg.setForeground(getColor(ti.getForeground()));
			pg.setRotation(ti.getRotation());
			pg.setFont(FontFactory.createFont(fs.getName(), fs.getStyle(), fs.getSize()));
			pg.setAlign(ti.getHAlign());
			pg.setVAlign(ti.getVAlign());
			pg.setRotation2(ti.getRotation2());
			pg.setDataType(ti.getDataType());
			pg.setFormat(ti.getFormat());
			// No background is set for a transparent item.
			if (!ti.isTransparent()) {
				pg.setBackground(getColor(ti.getBackground()));
			}
			pg.setBorderStyle(BorderStyleHelper.getBorderStyle(content.getStyleInfo(ti.getStyleKey())));
			// A non-empty alternative text is printed instead of the substituted text.
			if (ti.getAltText().equals("")) {
				pg.drawText(bx, by, bw, bh, txt);
			} else {
				pg.drawText(bx, by, bw, bh, ti.getAltText());
			}
		} else if (g instanceof ImageGraphics) {
			ImageGraphics ig = (ImageGraphics) g;
			ig.setForeground(getColor(ti.getForeground()));
			ig.setRotation(ti.getRotation());
			ig.setCharSpacing(ti.getCharSpacing());
			ig.setFont(fs.getName(), fs.getStyle(), fs.getSize());
			ig.setAlign(ti.getHAlign());
			ig.setVAlign(ti.getVAlign());
			ig.setRotation2(ti.getRotation2());
			ig.setDataType(ti.getDataType());
			ig.setFormat(ti.getFormat());
			if (!ti.isTransparent()) {
				ig.setBackground(getColor(ti.getBackground()));
			}
			ig.setBorderStyle(content.getStyleInfo(ti.getStyleKey()));
			// The substituted text is drawn when there is no alternative text, or when the
			// viewer's excelOrgItemType is set and the data type is not NUMBER; this branch reads
			// viewer, so it needs one.
			if (ti.getAltText().equals("")) {
				ig.drawText(bx, by, bw, bh, txt);
			} else if (viewer.excelOrgItemType && !"NUMBER".equalsIgnoreCase(ti.getDataType())) {
				ig.drawText(bx, by, bw, bh, txt);
			} else {
				// As every longer token contains one of them, the test comes down to the format
				// holding none of "YY", "JJJ", "M", "D", "HH" or "SS". Example: "#,##0" draws the
				// alternative text, "YYYY-MM-DD" draws the substituted text.
				String format = ti.getFormat();
				// 날짜/시간 서식이 없으면 원래 값을 출력함
				if ((format.indexOf("YYYY") == -1) && (format.indexOf("YY") == -1)
						&& (format.indexOf("JJJ") == -1) && (format.indexOf("MMMM") == -1)
						&& (format.indexOf("MMM") == -1) && (format.indexOf("MM") == -1)
						&& (format.indexOf("M") == -1) && (format.indexOf("DDDD") == -1)
						&& (format.indexOf("DDD") == -1) && (format.indexOf("DDDDKR") == -1)
						&& (format.indexOf("DDDKR") == -1) && (format.indexOf("DD") == -1)
						&& (format.indexOf("D") == -1) && (format.indexOf("HH") == -1)
						&& (format.indexOf("MI") == -1) && (format.indexOf("SS") == -1)) {
					ig.drawText(bx, by, bw, bh, ti.getAltText());
				} else {
					ig.drawText(bx, by, bw, bh, txt);
				}
			}
		} else if (g instanceof ShapeGraphics) {
			ShapeGraphics ig = (ShapeGraphics) g;
			// Cleared first so settings from the previous item do not carry over; the other
			// branches that call clear or reset do the same.
			ig.clear();
			ig.setForeground(getColor(ti.getForeground()));
			ig.setFont(fs.getName(), fs.getStyle(), fs.getSize());
			ig.setAlign(ti.getHAlign());
			ig.setVAlign(ti.getVAlign());
			if (!ti.isTransparent()) {
				ig.setBackground(getColor(ti.getBackground()));
			}
			ig.setRotation(ti.getRotation());
			ig.setBorderStyle(content.getStyleInfo(ti.getStyleKey()));
			ig.drawText(bx, by, bw, bh, txt, "", 0, ti.getMarginLeft(), ti.getMarginRight(), ti.getMarginTop(),
					ti.getMarginBottom());
		} else if (g instanceof OutlineGraphics) {
			OutlineGraphics ig = (OutlineGraphics) g;
			ig.reset();

			ig.setForeground(getColor(ti.getForeground()));
			ig.setTextStyle(fs.getName(), fs.getStyle(), fs.getSize());
			ig.setHorizontalAlign(ti.getHAlign());
			ig.setVerticalAlign(ti.getVAlign());
			if (!ti.isTransparent()) {
				ig.setBackground(getColor(ti.getBackground()));
			}
			ig.applyStyleTable(content.getStyleInfo(ti.getStyleKey()));
			ig.setGroupId(ti.getGroupId());
			ig.setRightIndent(ti.getRightIndent());
			ig.setRotation(ti.getRotation());
			ig.setCharSpacing(ti.getCharSpacing());
			ig.setLineWrap(ti.getLineWrap());
			ig.setLineSpacing(ti.getLineSpacing());

			// A no-fill item passes a null outline; otherwise its fill color is passed.
			if (ti.isNoFill()) {
				ig.setOutline(null);
			} else {
				ig.setOutline(ti.getFillColor());
			}
			ig.setOutlineWidth(ti.getLinePattern());
			ig.setOutlineStyle(ti.getLineColor());

			// Besides box and text, the shape carries indents, margins, the second rotation, group
			// id, alignment and side, so header and footer items can be told apart.
			ig.addShape(bx, by, bw, bh, txt, "", ti.getFirstIndent(), ti.getMarginLeft(), ti.getMarginRight(),
					ti.getMarginTop(), ti.getMarginBottom(), ti.getRotation2(), ti.getGroupId(), ti.getHAlign(),
					ti.getVAlign(), ti.getSide());
		} else if (g instanceof PptxGraphics) {
			PptxGraphics ig = (PptxGraphics) g;
			// beginText starts each text item; the background is always set here, even for
			// transparent items, and the transparent flag goes to setWrap instead.
			ig.beginText();

			ig.setForeground(getColor(ti.getForeground()));
			ig.setFont(fs.getName(), fs.getStyle(), fs.getSize());
			ig.setAlign(ti.getHAlign());
			ig.setVAlign(ti.getVAlign());
			ig.setWrap(ti.isTransparent());
			ig.setBackground(getColor(ti.getBackground()));
			ig.setRotation(ti.getRotation());
			ig.setLineWrap(ti.getLineWrap());
			ig.setCharSpacing(ti.getCharSpacing());
			ig.setRotation2(ti.getRotation2());
			ig.setBorderStyle(content.getStyleInfo(ti.getStyleKey()));
			ig.drawText(bx, by, bw, bh, txt, "", ti.getFirstIndent(), ti.getMarginLeft(), ti.getMarginRight(),
					ti.getMarginTop(), ti.getMarginBottom());
		} else if (g instanceof TransparentGraphics) {
			// Transparent output always sets the background and hands the transparent flag to
			// setWrap, as the bordered, text-only and background branches below also do.
			TransparentGraphics ig = (TransparentGraphics) g;
			ig.clear();
			ig.setForeground(getColor(ti.getForeground()));
			ig.setFont(fs.getName(), fs.getStyle(), fs.getSize());
			ig.setAlign(ti.getHAlign());
			ig.setVAlign(ti.getVAlign());
			ig.setBackground(getColor(ti.getBackground()));
			ig.setWrap(ti.isTransparent());
			ig.setRotation(ti.getRotation());
			ig.setCharSpacing(ti.getCharSpacing());
			ig.setBorderStyle(content.getStyleInfo(ti.getStyleKey()));
			ig.drawText(bx, by, bw, bh, txt, ti.getMarginLeft(), ti.getMarginRight(), ti.getMarginTop(),
					ti.getMarginBottom());
		} else if (g instanceof BorderedGraphics) {
			// Bordered output also passes the first, right and left indents.
			BorderedGraphics ig = (BorderedGraphics) g;
			ig.clear();
			ig.setForeground(getColor(ti.getForeground()));
			ig.setFont(fs.getName(), fs.getStyle(), fs.getSize());
			ig.setAlign(ti.getHAlign());
			ig.setVAlign(ti.getVAlign());
			ig.setBackground(getColor(ti.getBackground()));
			ig.setWrap(ti.isTransparent());
			ig.setRotation(ti.getRotation());
			ig.setCharSpacing(ti.getCharSpacing());
			ig.setFirstIndent(ti.getFirstIndent());
			ig.setRightIndent(ti.getRightIndent());
			ig.setLeftIndent(ti.getLeftIndent());
			ig.setBorderStyle(content.getStyleInfo(ti.getStyleKey()));
			ig.drawText(bx, by, bw, bh, txt, ti.getMarginLeft(), ti.getMarginRight(), ti.getMarginTop(),
					ti.getMarginBottom());
		} else if (g instanceof TextOnlyGraphics) {
			TextOnlyGraphics ig = (TextOnlyGraphics) g;
			ig.clear();
			ig.setForeground(getColor(ti.getForeground()));
			ig.setFont(fs.getName(), fs.getStyle(), fs.getSize());
			ig.setAlign(ti.getHAlign());
			ig.setVAlign(ti.getVAlign());
			ig.setBackground(getColor(ti.getBackground()));
			ig.setWrap(ti.isTransparent());
			ig.setRotation(ti.getRotation());
			ig.setCharSpacing(ti.getCharSpacing());
			ig.setBorderStyle(content.getStyleInfo(ti.getStyleKey()));
			// Same choice as the ImageGraphics branch about alternative text, except that the
			// substituted text is always drawn; when the format holds no date or time letters,
			// data type, alternative text and format are handed over first so the target can use
			// them.
			if (ti.getAltText().equals("")) {
				ig.drawText(bx, by, bw, bh, txt);
			} else if (viewer.excelOrgItemType && !"NUMBER".equalsIgnoreCase(ti.getDataType())) {
				ig.drawText(bx, by, bw, bh, txt);
			} else {
				String format = ti.getFormat();
				// 날짜/시간 서식이 없으면 서식 정보를 함께 넘김
				if ((format.indexOf("YYYY") == -1) && (format.indexOf("YY") == -1)
						&& (format.indexOf("JJJ") == -1) && (format.indexOf("MMMM") == -1)
						&& (format.indexOf("MMM") == -1) && (format.indexOf("MM") == -1)
						&& (format.indexOf("M") == -1) && (format.indexOf("DDDD") == -1)
						&& (format.indexOf("DDD") == -1) && (format.indexOf("DDDDKR") == -1)
						&& (format.indexOf("DDDKR") == -1) && (format.indexOf("DD") == -1)
						&& (format.indexOf("D") == -1) && (format.indexOf("HH") == -1)
						&& (format.indexOf("MI") == -1) && (format.indexOf("SS") == -1)) {
					ig.setDataType(ti.getDataType());
					ig.setAltText(ti.getAltText());
					ig.setFormat(ti.getFormat());
					ig.drawText(bx, by, bw, bh, txt);
				} else {
					ig.drawText(bx, by, bw, bh, txt);
				}
			}
		} else if (g instanceof BackgroundGraphics) {
			// BackgroundGraphics also takes the side, so it can place header and footer items.
			BackgroundGraphics ig = (BackgroundGraphics) g;
			ig.clear();
			ig.setForeground(getColor(ti.getForeground()));
			ig.setFont(fs.getName(), fs.getStyle(), fs.getSize());
			ig.setAlign(ti.getHAlign());
			ig.setVAlign(ti.getVAlign());
			ig.setBackground(getColor(ti.getBackground()));
			ig.setWrap(ti.isTransparent());
			ig.setRotation(ti.getRotation());
			ig.setLineWrap(ti.getLineWrap());
			ig.setCharSpacing(ti.getCharSpacing());
			ig.setGroupId(ti.getGroupId());
			ig.setBorderStyle(content.getStyleInfo(ti.getStyleKey()));

			ig.drawText(bx, by, bw, bh, txt, "", ti.getFirstIndent(), ti.getMarginLeft(), ti.getMarginRight(),
					ti.getMarginTop(), ti.getMarginBottom(), ti.getRotation2(), ti.getSide());
		} else if (g instanceof PlainGraphics) {
			// As in the print, image, shape and outline branches, a transparent item sets no
			// background here.
			PlainGraphics fg = (PlainGraphics) g;
			fg.clear();
			fg.setColor(getColor(ti.getForeground()));
			fg.setFont(fs.getName(), fs.getStyle(), fs.getSize());
			fg.setAlign(ti.getHAlign());
			fg.setVAlign(ti.getVAlign());
			if (!ti.isTransparent()) {
				fg.setBackground(getColor(ti.getBackground()));
			}
			fg.setRotation(ti.getRotation());
			fg.setCharSpacing(ti.getCharSpacing());
			fg.setGroupId(ti.getGroupId());
			fg.setBorderStyle(content.getStyleInfo(ti.getStyleKey()));
			fg.drawText(bx, by, bw, bh, txt, ti.getMarginLeft(), ti.getMarginRight(), ti.getMarginTop(),
					ti.getMarginBottom());
		} else {
			// Generic Graphics2D: background and borders are painted first, then the text box is
			// worked out inside the borders.
			Color bg = null;
			if (!ti.isTransparent()) {
				bg = getColor(ti.getBackground());
				GatewayConfig.fillArea(g, bx, by, bw, bh, bg);
			}

			drawBorders(g, bx, by, bw, bh, ti.getStyleKey(), zoom);

			// A border whose style is -1 counts as width 0 when the inner box is computed.
			CellBorders cb = content.getCellBorders(ti.getStyleKey());
			int bt = content.getBorderInfo(cb.getTop()).getWidth();
			int bb = content.getBorderInfo(cb.getBottom()).getWidth();
			int bl = content.getBorderInfo(cb.getLeft()).getWidth();
			int br = content.getBorderInfo(cb.getRight()).getWidth();
			if (content.getBorderInfo(cb.getTop()).getStyle() == -1)
				bt = 0;
			if (content.getBorderInfo(cb.getBottom()).getStyle() == -1)
				bb = 0;
			if (content.getBorderInfo(cb.getLeft()).getStyle() == -1)
				bl = 0;
			if (content.getBorderInfo(cb.getRight()).getStyle() == -1)
				br = 0;

			// Example in excelMode, where zoom is ignored: x 10, left border 1 and left margin 2
			// give bx 13; width 100, borders 1 and 1 and margins 2 and 2 give bw 94; height 20
			// with borders 1 and 1 and no margins gives bh 19. Without excelMode margins are left
			// out and the box is zoomed: zoom 2 gives bx 22, bw 196 and bh 38.
			if (excelMode) {
				bx = ti.getX() + bl + ti.getMarginLeft();
				by = ti.getY() + bt + ti.getMarginTop();
				bw = ti.getWidth() - bl - br - ti.getMarginLeft() - ti.getMarginRight();
				bh = ti.getHeight() - bt - bb - ti.getMarginTop() - ti.getMarginBottom() + 1;
			} else {
				bx = (ti.getX() + bl) * zoom;
				by = (ti.getY() + bt) * zoom;
				bw = (ti.getWidth() - bl - br) * zoom;
				bh = (ti.getHeight() - bt - bb + 1) * zoom;
			}

			int s = fs.getStyle();
			int z = fs.getSize();
			// A no-mark item gets only background and borders; no text and no checkbox are drawn.
			if (!ti.isNoMark()) {
				if (ti.isCheckBox()) {
					// Example at zoom 1 in excelMode, with by 31 and bh 19: the 11 by 11 box is
					// centered at 40.5, so its top is 35.
					double boxwidth = 11 * zoom;
					double boxheight = 11 * zoom;
					double boxstopy = (by + bh / 2) * zoom - boxheight / 2;
					double boxstopx = (bx) * zoom;

					GatewayConfig.drawRect(g, boxstopx, boxstopy, boxwidth, boxheight, Color.DARK_GRAY,
							0, 1, 0, 0, null);

					if (ti.isChecked()) {
						// Antialiasing is switched on only for the check mark, and the previous
						// hint is put back afterwards so later drawing keeps the viewer's setting.
						Object viewerSetting = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
						g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

						// The mark is a three-point path in the box's own coordinates, scaled by
						// zoom and moved to the box position.
						GeneralPath path = new GeneralPath();
						path.moveTo((float) (2 * zoom), (float) (5 * zoom));
						path.lineTo((float) (5 * zoom), (float) (8 * zoom));
						path.lineTo((float) (8 * zoom), (float) (2 * zoom));

						Shape outline = AffineTransform.getTranslateInstance((bx + 1) * zoom, boxstopy)
								.createTransformedShape(path);

						g.setPaint(Color.black);
						g.draw(outline);

						g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, viewerSetting);
					}
					// The text then starts after the box and a gap of 2 units: at zoom 1, bx 13
					// and bw 94 become 26 and 81.
					bx = bx + boxwidth + 2 * zoom;
					bw = bw - boxwidth - 2 * zoom;
				}

				String text = txt;
				Color textColor = getColor(ti.getForeground());
				if (ti.isVoiceye()) {
					Color prev = textColor;
					// Modes 1 and 2 draw the voiceye alternative text shifted 13 units right; any
					// other mode draws the voiceye text in the foreground color at alpha 50 of
					// 255.
					boolean sameMode = ti.getVoiceyeMode() == 2 || ti.getVoiceyeMode() == 1;

					if (!sameMode) {
						textColor = new Color(prev.getRed(), prev.getGreen(), prev.getBlue(), 50);
						text = ti.getVoiceyeText();
					} else {
						text = ti.getVoiceyeAlt();

						int boxwidth = 11;
						bx = bx + boxwidth + 2;
						bw = bw - boxwidth - 2;
					}
				}

				if (g instanceof SvgGraphics) {
					// A hidden item's first character is dropped on SVG output: "xABC" becomes
					// "ABC".
					if (ti.isHidden()) {
						text = text.substring(1, text.length());

					}
				}

				GatewayConfig.drawText(g, bx, by, bw, bh, text, ti.getHAlign(), ti.getVAlign(),
						getFont(ti.getFontKey(), zoom), s, z, textColor, ti.getRotation(), ti.getLineWrap(),
						ti.getCharSpacing(), ti.getLineSpacing(), ti.getGroupId(), ti.getFirstIndent(),
						ti.getLeftIndent(), ti.getRightIndent(), excelMode, ti.getRotation2(), ti.isNoFill(),
						ti.getFillColor(), ti.getLinePattern(), ti.getLineColor(), ti.getUnderlined(),
						ti.getStrike(), ti.getOutline(), useRenderingHint, this.rootElement, zoom);

				if (g instanceof SvgGraphics) {
					SvgGraphics svgG = (SvgGraphics) g;
					// The link area passed to SVG is the box multiplied by zoom once more.
					if (ti.hasLink()) {
						String svgKey = ti.getLinkKey();
						String svgUrl = ti.getLinkTarget();
						String svgTip = ti.getLinkValue();

						svgG.setLink(new Rectangle2D.Double(bx * zoom, by * zoom, bw * zoom, bh * zoom).getBounds2D(),
								svgKey, svgUrl, svgTip);
					}
				}
			}
		}
	}

	/**
	 * 배치된 원을 그려준다.
	 * 
	 * @param g
	 * @param ci
	 */
	private final void drawCircle(Graphics2D g, double zoom, CircleItem ci) {
		// Circles are drawn only on graphics outside this list; the listed targets get nothing.
		if (g instanceof PrintGraphics || g instanceof ImageGraphics || g instanceof ShapeGraphics
				|| g instanceof OutlineGraphics || g instanceof BackgroundGraphics || g instanceof BorderedGraphics
				|| g instanceof TextOnlyGraphics || g instanceof TransparentGraphics) {
			return;
		}
		double bx = ci.getX() * zoom;
		double by = ci.getY() * zoom;
		double bw = ci.getWidth() * zoom;
		double bh = ci.getHeight() * zoom;
		Color bg = null;
		// A transparent circle passes a null fill; the outline color comes from the circle's
		// border info.
		if (!ci.isTransparent()) {
			bg = getColor(ci.getBackground());
		}

		GatewayConfig.drawEllipse(g, bx, by, bw, bh, getColor(content.getBorderInfo(ci.getBorderKey()).getColorKey()),
				dashedStroke, bg);
	}

	/**
	 * 배치된 선을 그려준다.
	 * 
	 * @param g
	 * @param li
	 */
	private final void drawLine(Graphics2D g, double zoom, LineItem li) {

		// Precedence makes this read (not excelExportLineItem and PrintGraphics) or ImageGraphics
		// or TextOnlyGraphics: image and text-only targets never get lines, and print targets get
		// them only when the viewer allows it. viewer is read on every call.
		if (!viewer.excelExportLineItem && g instanceof PrintGraphics || g instanceof ImageGraphics
				|| g instanceof TextOnlyGraphics) {
			return;
		}

		double bx = li.getX() * zoom;
		double by = li.getY() * zoom;
		double bw = li.getWidth() * zoom;
		double bh = li.getHeight() * zoom;

		// Same header and footer shift as drawText.
		if (g instanceof OutlineGraphics || g instanceof BackgroundGraphics) {
			if (content.getHeaderHeight() > 0) {
				if (li.getSide() == -1) {
					by -= content.getHeaderHeight();
				}
			}
		}
		if (g instanceof OutlineGraphics || g instanceof BackgroundGraphics) {
			if (content.getFooterHeight() > 0) {
				if (li.getSide() == 1) {
					by -= content.getHeight()
							- (content.getFooterHeight() + content.getBottomMargin() + content.getTopMargin());
					if (by < 0) {
						by = 0;
					}
				}
			}
		}

		BorderInfo bi = null;
		int lineWidth = 0;

		bi = content.getBorderInfo(li.getBorderKey());
		// The width is zoomed and truncated, so width 1 at zoom 1.5 gives 1; PDF keeps the
		// unzoomed width.
		lineWidth = (int) (zoom * bi.getWidth());

		if (g instanceof PdfGraphics) {
			lineWidth = bi.getWidth();

		} else if (g instanceof ShapeGraphics) {
			ShapeGraphics sg = (ShapeGraphics) g;
			sg.setColor(getColor(bi.getColorKey()));

			boolean isdash = false;
			// Whether the line is dashed comes from the item's style, while the dash pattern
			// passed along comes from the border's style; the branches below pair them the same
			// way.
			if (li.getStyle() != 0) {
				isdash = true;
			}

			sg.drawLine(bx, by, bw, bh, isdash, bi.getStyle(), lineWidth);

			return;
		} else if (g instanceof OutlineGraphics) {
			OutlineGraphics og = (OutlineGraphics) g;
			og.setForeground(getColor(bi.getColorKey()));

			int dashed = 0;
			if (li.getStyle() != 0) {
				dashed = 1;
			}
			og.setDashed(dashed);
			og.setDashStyle(bi.getStyle());
			og.setLineWidth(lineWidth);
			og.setFlagX(li.getVAlign());
			og.setFlagY(li.getHAlign());
			// The line is added as a "LINE" shape with empty text and the item's side.
			og.addShape(bx, by, bw, bh, "", "LINE", 0, 0, 0, 0, 0, 0, false, 0, 1, li.getSide());

			return;
		} else if (g instanceof PlainGraphics) {
			PlainGraphics fg = (PlainGraphics) g;
			fg.setColor(getColor(bi.getColorKey()));

			boolean isdash = false;
			if (li.getStyle() != 0) {
				isdash = true;
			}

			fg.drawLine(bx, by, bw, bh, isdash, bi.getStyle(), lineWidth);

			return;
		} else if (g instanceof TransparentGraphics) {
			TransparentGraphics sg = (TransparentGraphics) g;
			sg.setForeground(getColor(bi.getColorKey()));

			boolean isdash = false;
			if (li.getStyle() != 0) {
				isdash = true;
			}

			sg.drawLine(bx, by, bw, bh, isdash, bi.getStyle(), lineWidth);

			return;
		} else if (g instanceof BorderedGraphics) {
			BorderedGraphics bg2 = (BorderedGraphics) g;
			bg2.setForeground(getColor(bi.getColorKey()));

			boolean isdash = false;
			if (li.getStyle() != 0) {
				isdash = true;
			}

			bg2.drawLine(bx, by, bw, bh, isdash, bi.getStyle(), lineWidth);

			return;
		}

		else if (g instanceof BackgroundGraphics) {
			BackgroundGraphics b1 = (BackgroundGraphics) g;
			b1.setColor(getColor(bi.getColorKey()));

			boolean isdash = false;
			if (li.getStyle() != 0) {
				isdash = true;
			}

			b1.drawLine(bx, by, bw, bh, isdash, bi.getStyle(), lineWidth, li.getVAlign(), li.getHAlign(),
					li.isCell(), li.getSide());

			return;
		}

		else if (g instanceof PptxGraphics) {
			PptxGraphics pg1 = (PptxGraphics) g;
			pg1.setColor(getColor(bi.getColorKey()));

			boolean isdash = false;
			if (li.getStyle() != 0) {
				isdash = true;
			}

			pg1.drawLine(bx, by, bw, bh, isdash, bi.getStyle(), lineWidth, li.getVAlign(), li.getHAlign());

			return;
		}

		// excel print
		else if (g instanceof PrintGraphics) {
			// Print output gets the line as a small raster image. Its thickness is mapped for
			// plain lines, those with both alignments 0, as 1 to 1, 2 to 4 and 3 or more to 6;
			// other lines use the larger of the width and the item's bottom margin value.
			PrintGraphics pg1 = (PrintGraphics)g;
			pg1.setColor(getColor(bi.getColorKey()));
			
			int width = 0;
			int height = 0;
			int itemWidth = lineWidth;
			
			// A zero height means horizontal: the image is bw wide and as tall as the mapped
			// thickness, so bw 200 and width 2 give a 200 by 4 image. A zero width means vertical,
			// the same rule turned; otherwise the image covers the whole box.
			if ( bh == 0) {
				width = (int) bw;
				if ( li.getVAlign() == 0 && li.getHAlign() == 0) {
					if ( lineWidth == 1) {
						lineWidth = 1;
					} else if (  lineWidth == 2) {
						lineWidth = 4;
					} else if (  lineWidth >= 3) {
						lineWidth = 6;
					}
					height = lineWidth;
				} else {
					height = Math.max(lineWidth, li.getMarginBottomValue());
				}
			} else if (  bw == 0) {
				if ( li.getVAlign() == 0 && li.getHAlign() == 0) {
					if ( lineWidth == 1) {
						lineWidth = 1;
					} else if (  lineWidth == 2) {
						lineWidth = 4;
					} else if (  lineWidth >= 3) {
						lineWidth = 6;
					}
					width  = lineWidth;
				} else {
					width   = Math.max(lineWidth, li.getMarginBottomValue());
				}	
				height = (int) bh;
			} else {
				width  = (int) bw;
				height = (int) bh;
			}
		
			// RGB image cleared to white, so the line sits on a white background in the printed
			// output.
			BufferedImage bi1 = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = (Graphics2D)bi1.getGraphics();
			g2.setPaint(Color.WHITE);
			// 화면영역을 지운다.
			g2.fillRect(0, 0, width, height);
			g2.setPaint(getColor(bi.getColorKey()));
			// The width is mapped again below, from the item's own width, not the mapped one.
			lineWidth = itemWidth;
			
			// The mapping is repeated on the restored width so the painted line matches the image
			// size; the painter gets twice the mapped width, for example 8 for an item width of 2.
			if ( bh == 0) {
				if ( li.getVAlign() == 0 && li.getHAlign() == 0) {
					if ( lineWidth == 1) {
						lineWidth = 1;
					} else if (  lineWidth == 2) {
						lineWidth = 4;
					} else if (  lineWidth >= 3) {
						lineWidth = 6;
					}
				}
				BorderPainter.paintLine(g2, 0.0, 0.0, width, 0.0, lineWidth * 2, bi.getStyle(), li.getVAlign(), li.getHAlign(), li.getMarginBottomValue());
			} else if (  bw == 0) {
				if ( li.getVAlign() == 0 && li.getHAlign() == 0) {
					if ( lineWidth == 1) {
						lineWidth = 1;
					} else if (  lineWidth == 2) {
						lineWidth = 4;
					} else if (  lineWidth >= 3) {
						lineWidth = 6;
					}
				}
				BorderPainter.paintLine(g2, 0.0, 0.0, 0.0, height, lineWidth * 2, bi.getStyle(), li.getVAlign(), li.getHAlign(), li.getMarginBottomValue());
			} else if (li.getStyle() == 0) {
				BorderPainter.paintLine(g2, 0.0, 0.0, width, height, lineWidth * 2, bi.getStyle(), li.getVAlign(), li.getHAlign(), li.getMarginBottomValue());
			} else {
				BorderPainter.paintLine(g2, 0.0, 0.0, width, height, -lineWidth * 2, bi.getStyle(), li.getVAlign(), li.getHAlign(), li.getMarginBottomValue());
			}
			g2.dispose();
			pg1.setForeground(null);
			pg1.setFont(null);
			pg1.setAlign(0);
			pg1.setVAlign(0);
			// A diagonal is sent as "Image", a plain horizontal or vertical line as "Line", and
			// any other line as "Image".
			if (bh != 0 && bw != 0) {
				pg1.setDataType("Image");
			} else if (li.getVAlign() == 0 && li.getHAlign() == 0) {
				pg1.setDataType("Line");
			} else {
				pg1.setDataType("Image");
			}
			pg1.setFormat(null);

			pg1.drawImage(bx, by, width, height, bi1);

			return;

		} 

		// Generic targets draw from the top-left corner to the opposite corner; a non-zero item
		// style is passed as a negative width.
		if (li.getStyle() == 0) {
			GatewayConfig.drawLine(g, bx, by, bx + bw, by + bh, getColor(bi.getColorKey()), bi.getStyle(), lineWidth,
					li.getVAlign(), li.getHAlign(), li.getMarginBottomValue());
		} else {
			GatewayConfig.drawLine(g, bx, by, bx + bw, by + bh, getColor(bi.getColorKey()), bi.getStyle(), -lineWidth,
					li.getVAlign(), li.getHAlign(), li.getMarginBottomValue());
		}
	}

	/**
	 * 배치된 사각형을 그려준다.
	 * 
	 * @param g
	 * @param ri
	 */
	private final void drawRectangle(Graphics2D g, double zoom, RectangleItem ri) {
		// Print and text-only targets draw no rectangles.
		if (g instanceof PrintGraphics || g instanceof TextOnlyGraphics) {
			return;
		}

		Color bg = null;
		double bx = ri.getX() * zoom;
		double by = ri.getY() * zoom;
		double bw = ri.getWidth() * zoom;
		double bh = ri.getHeight() * zoom;

		// Same header and footer shift as drawText.
		if (g instanceof OutlineGraphics || g instanceof BackgroundGraphics) {
			if (content.getHeaderHeight() > 0) {
				if (ri.getSide() == -1) {
					by -= content.getHeaderHeight();
				}
			}
		}

		if (g instanceof OutlineGraphics || g instanceof BackgroundGraphics) {
			if (content.getFooterHeight() > 0) {
				if (ri.getSide() == 1) {
					by -= content.getHeight()
							- (content.getFooterHeight() + content.getBottomMargin() + content.getTopMargin());
					if (by < 0) {
						by = 0;
					}
				}
			}
		}

		if (!ri.isTransparent()) {
			bg = getColor(ri.getBackground());
		}

		BorderInfo bi = content.getBorderInfo(ri.getBorderKey());
		if (g instanceof ShapeGraphics) {
			ShapeGraphics sg = (ShapeGraphics) g;
			sg.setColor(getColor(bi.getColorKey()));
			// The font set before the frame is the fixed name shown at size 6 with style 0; the
			// branches below use the same.
			sg.setFont("굴림체", 0, 6);

			sg.setAlign(0);
			sg.setVAlign(0);

			if (!ri.isTransparent()) {
				sg.setBackground(bg);
			}
			sg.setLine(bi.getStyle(), bi.getWidth());
			sg.drawFrame(bx, by, bw, bh, "");
		} else if (g instanceof OutlineGraphics) {
			OutlineGraphics og = (OutlineGraphics) g;
			og.setForeground(getColor(bi.getColorKey()));
			og.setTextStyle("굴림체", 0, 6);

			og.setHorizontalAlign(0);
			og.setVerticalAlign(0);
			if (!ri.isTransparent()) {
				og.setBackground(bg);
			}
			og.setDashStyle(bi.getStyle());
			og.setLineWidth(bi.getWidth());
			og.addRectangle(bx, by, bw, bh, ri.getSide());
		} else if (g instanceof TransparentGraphics) {
			TransparentGraphics sg = (TransparentGraphics) g;
			sg.setForeground(getColor(bi.getColorKey()));
			sg.setFont("굴림체", 0, 6);

			sg.setAlign(0);
			sg.setVAlign(0);
			sg.setWrap(ri.isTransparent());
			sg.setBackground(getColor(ri.getBackground()));
			sg.drawRect(bx, by, bw, bh, bi.getStyle(), bi.getWidth());
		} else if (g instanceof BorderedGraphics) {
			BorderedGraphics sg = (BorderedGraphics) g;
			sg.setForeground(getColor(bi.getColorKey()));
			sg.setFont("굴림체", 0, 6);

			sg.setAlign(0);
			sg.setVAlign(0);
			sg.setWrap(ri.isTransparent());
			sg.setBackground(getColor(ri.getBackground()));
			sg.drawRect(bx, by, bw, bh, bi.getStyle(), bi.getWidth());
		} else if (g instanceof BackgroundGraphics) {
			BackgroundGraphics sg = (BackgroundGraphics) g;
			sg.setColor(getColor(bi.getColorKey()));
			sg.setFont("굴림체", 0, 6);

			sg.setAlign(0);
			sg.setVAlign(0);
			sg.setWrap(ri.isTransparent());
			sg.setBackground(getColor(ri.getBackground()));
			sg.setLine(bi.getStyle(), bi.getWidth());
			// BackgroundGraphics also takes the item's y flag, cell flag and side.
			sg.drawRect(bx, by, bw, bh, bi.getStyle(), bi.getWidth(), ri.getFlagY(), ri.isCell(), ri.getSide());
		} else if (g instanceof PptxGraphics) {
			PptxGraphics sg = (PptxGraphics) g;
			sg.setColor(getColor(bi.getColorKey()));
			sg.setFont("굴림체", 0, 6);

			sg.setAlign(0);
			sg.setVAlign(0);
			sg.setWrap(ri.isTransparent());
			sg.setBackground(getColor(ri.getBackground()));
			sg.setLine(bi.getStyle(), bi.getWidth());
			sg.drawRect(bx, by, bw, bh, bi.getStyle(), bi.getWidth());
		} else if (g instanceof PlainGraphics) {
			PlainGraphics plainRect = (PlainGraphics) g;
			// Plain output zooms the border width, unlike the other named graphics branches here,
			// which pass it unzoomed.
			plainRect.setColor(content.getColorInfo(bi.getColorKey()).toColor());
			if (!ri.isTransparent()) {
				plainRect.setBackground(content.getColorInfo(ri.getBackground()).toColor());
			}
			plainRect.drawRect(bx, by, bw, bh, bi.getStyle(), (int) (zoom * bi.getWidth()));
		} else if (g instanceof ImageGraphics) {
			ImageGraphics ig = (ImageGraphics) g;
			ig.setDataType("Rect");
			// A transparent rectangle passes a null fill; an x flag of 1 is passed as true.
			Color bgColor = (ri.isTransparent() ? null : getColor(ri.getBackground()));
			ig.drawRect(bx, by, bw, bh, bgColor, bi.getStyle(), bi.getWidth(), getColor(bi.getColorKey()),
					ri.getFlagX() == 1, ri.getFlagY());
		} else {
			// Generic: zoomed and truncated border width, unzoomed on PDF, with the fill left null
			// for transparent rectangles.
			int lineWidth = (int) (zoom * bi.getWidth());
			if (g instanceof PdfGraphics) {
				lineWidth = bi.getWidth();
			}
			GatewayConfig.drawRect(g, bx, by, bw, bh, getColor(bi.getColorKey()), bi.getStyle(), lineWidth,
					ri.getFlagX(), ri.getFlagY(), bg);
		}

	}

	/**
	 * 배치된 바코드를 그려준다.
	 * 
	 * @param g
	 * @param bi
	 */
	private final void drawBarcode(Graphics2D g, double zoom, BarcodeItem bi) {
		// Box in output units shared by all branches.
		double bx = bi.getX() * zoom;
		double by = bi.getY() * zoom;
		double bw = bi.getWidth() * zoom;
		double bh = bi.getHeight() * zoom;

		// Type 1 barcodes come with a ready image, which is placed as is; other types are painted
		// by the painter that matches type2.
		if (bi.getType() == 1) {
			Image img = bi.getImage();
			if (img != null) {

				if (g instanceof PrintGraphics) {
					PrintGraphics pg = (PrintGraphics) g;
					pg.setForeground(null);
					pg.setFont(null);
					pg.setAlign(0);
					pg.setVAlign(0);
					pg.setDataType("Image");
					pg.setFormat(null);
					pg.setBorderStyle(BorderStyleHelper.getBorderStyle(content.getStyleInfo(bi.getStyleKey())));
					pg.drawImage(bx, by, bw, bh, img);
				} else if (g instanceof ImageGraphics) {
					ImageGraphics ig = (ImageGraphics) g;
					ig.setForeground(null);
					ig.setFont(null);
					ig.setAlign(0);
					ig.setVAlign(0);
					ig.setDataType("Image");
					ig.setFormat(null);
					ig.setBorderStyle(content.getStyleInfo(bi.getStyleKey()));
					ig.drawImage(bx, by, bw, bh, img);
				} else if (g instanceof ShapeGraphics) {
					ShapeGraphics sg = (ShapeGraphics) g;
					sg.setFont("", -1, -1);
					sg.setAlign(0);
					sg.setVAlign(0);
					sg.drawImage(bx, by, bw, bh, img, 0);
				} else if (g instanceof OutlineGraphics) {
					OutlineGraphics og = (OutlineGraphics) g;
					og.setTextStyle("", -1, -1);
					og.setHorizontalAlign(0);
					og.setVerticalAlign(0);
					og.addImage(bx, by, bw, bh, img, 0);
				} else if (g instanceof TransparentGraphics) {
					TransparentGraphics sg = (TransparentGraphics) g;
					sg.setBackground(null);
					sg.setFont("", -1, -1);
					sg.setAlign(0);
					sg.setVAlign(0);
					sg.drawImage(bx, by, bw, bh, img, 0);
				} else if (g instanceof BorderedGraphics) {
					BorderedGraphics sg = (BorderedGraphics) g;
					sg.setBackground(null);
					sg.setFont("", -1, -1);
					sg.setAlign(0);
					sg.setVAlign(0);
					sg.drawImage(bx, by, bw, bh, img, 0);
				} else if (g instanceof TextOnlyGraphics) {
					TextOnlyGraphics sg = (TextOnlyGraphics) g;
					sg.setBackground(null);
					sg.setFont("", -1, -1);
					sg.setAlign(0);
					sg.setVAlign(0);
					sg.drawImage(bx, by, bw, bh, img);
				} else if (g instanceof BackgroundGraphics) {
					BackgroundGraphics sg = (BackgroundGraphics) g;
					sg.setColor(null);
					sg.setFont("", -1, -1);
					sg.setAlign(0);
					sg.setVAlign(0);
					// Only image barcodes get the header shift on BackgroundGraphics, and only
					// when side is -1.
					if (g instanceof BackgroundGraphics) {
						if (content.getHeaderHeight() > 0) {
							if (bi.getSide() == -1) {
								by -= content.getHeaderHeight();
							}
						}
					}
					sg.drawImage(bx, by, bw, bh, img, 0, bi.isCell(), bi.getSide());
				} else if (g instanceof PptxGraphics) {
					PptxGraphics sg = (PptxGraphics) g;
					sg.setFont("", -1, -1);
					sg.setAlign(0);
					sg.setVAlign(0);
					sg.drawImage(bx, by, bw, bh, img, 0);
				} else if (g instanceof PlainGraphics) {
					PlainGraphics sg = (PlainGraphics) g;
					sg.setColor(null);
					sg.setFont("", -1, -1);
					sg.setAlign(0);
					sg.setVAlign(0);
					sg.drawImage(bx, by, bw, bh, img);
				} else if (g instanceof PdfGraphics) {
					// Without a file name the image is copied onto a white ARGB buffer first, so
					// transparent pixels come out white; with one, the file under basePath is
					// embedded at scale 1 and the previous scale is put back in the finally block.
					// A failure is dropped silently; borders are drawn either way.
					try {
						if (bi.getImageFileName().equals("")) {
							BufferedImage bufimg = new BufferedImage(img.getWidth(null), img.getHeight(null),
									BufferedImage.TYPE_INT_ARGB);
							Graphics imgG = bufimg.getGraphics();
							imgG.setColor(Color.white);
							imgG.fillRect(0, 0, img.getWidth(null), img.getHeight(null));
							imgG.drawImage(img, 0, 0, null);
							g.drawImage(bufimg, (int) bx, (int) by, (int) bw, (int) bh, null);
						} else {
							String path = content.basePath + bi.getImageFileName();
							PdfGraphics pdfG = ((PdfGraphics) g);
							double oldZoom = pdfG.getScale();
							pdfG.setScale(1);
							try {
								pdfG.drawImageFile(path, img, (int) bx, (int) by, (int) bw, (int) bh, null, null);
							} finally {
								pdfG.setScale(oldZoom);
							}
						}
					} catch (Exception e) {
					}
					drawBorders(g, bx, by, bw, bh, bi.getStyleKey(), zoom);
				} else {
					g.drawImage(img, (int) bx, (int) by, (int) bw, (int) bh, null);
				}
			}
		} else {
			// Print output gets a raster barcode. The buffer is the box, turned when the barcode
			// is rotated: a 100 by 40 box at rotation 90 gives a 40 by 100 buffer, with columns
			// and rows swapped to match.
			if (g instanceof PrintGraphics) {
				PrintGraphics pg = (PrintGraphics) g;
				Image image = null;
				int w = 0;
				int h = 0;
				int iCols = 0;
				int iRows = 0;
				if (bi.getRotation() == 0) {
					w = (int) bw;
					h = (int) bh;
					iCols = bi.getWidth();
					iRows = bi.getHeight();
				} else {
					w = (int) bh;
					h = (int) bw;
					iCols = bi.getHeight();
					iRows = bi.getWidth();
				}
				image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics img = image.getGraphics();
				Rectangle2D.Double r2 = new Rectangle2D.Double();
				r2.setRect(0, 0, bw, bh);
				
				// The buffer starts as the item background or, when transparent, white, which is
				// the color later passed to makeTransparent.
				if (bi.isTransparent() == false) {
					img.setColor(getColor(bi.getBackground()));
					img.fillRect(0, 0, w, h);
				} else {
					img.setColor(Color.white);
					img.fillRect(0, 0, w, h);
				}
				// type2 values up to 17 go to the linear painter, 18 to the QR painter, 19 to the
				// PDF417 painter and 20 to the Data Matrix painter; any larger value leaves the
				// buffer blank.
				if (bi.getType2() <= 17) {
					bi.getLinearPainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 18) {
					bi.getQrCodePainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 19) {
					bi.getPdf417Painter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 20) {
					bi.getDataMatrixPainter().paint(img, 0, 0, zoom, iCols, iRows);
				}
				// The buffer is turned back to the box orientation before the border, drawn over
				// the box-sized rectangle r2, is painted onto it.
				Image bufimg = ImageScaler.orient(image, bi.getRotation());
				BorderPainter.paintBorder((Graphics2D) bufimg.getGraphics(), r2, content.getStyleInfo(bi.getStyleKey()), zoom, true);
				if (bi.isTransparent() == true) {
					bufimg = ImageScaler.makeTransparent((BufferedImage) bufimg, Color.white);
				}
				pg.setForeground(null);
				pg.setFont(null);
				pg.setAlign(0);
				pg.setVAlign(0);
				pg.setDataType("Image");
				pg.setFormat(null);
				pg.setBorderStyle(BorderStyleHelper.getBorderStyle(content.getStyleInfo(bi.getStyleKey())));
				// Placed at the exact box, as on ImageGraphics; the later named branches place the
				// same buffer 1 unit in and 1 unit smaller.
				pg.drawImage(bx, by, bw, bh, bufimg);
			} else if (g instanceof ImageGraphics) {
				// Same buffer as the print branch, placed at the exact box.
				ImageGraphics ig = (ImageGraphics) g;
				Image image = null;
				int w = 0;
				int h = 0;
				int iCols = 0;
				int iRows = 0;
				if (bi.getRotation() == 0) {
					w = (int) bw;
					h = (int) bh;
					iCols = bi.getWidth();
					iRows = bi.getHeight();
				} else {
					w = (int) bh;
					h = (int) bw;
					iCols = bi.getHeight();
					iRows = bi.getWidth();
				}
				image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics img = image.getGraphics();
				Rectangle2D.Double r2 = new Rectangle2D.Double();
				r2.setRect(0, 0, bw, bh);
				
				if (bi.isTransparent() == false) {
					img.setColor(getColor(bi.getBackground()));
					img.fillRect(0, 0, w, h);
				} else {
					img.setColor(Color.white);
					img.fillRect(0, 0, w, h);
				}
				if (bi.getType2() <= 17) {
					bi.getLinearPainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 18) {
					bi.getQrCodePainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 19) {
					bi.getPdf417Painter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 20) {
					bi.getDataMatrixPainter().paint(img, 0, 0, zoom, iCols, iRows);
				}
				Image bufimg = ImageScaler.orient(image, bi.getRotation());
				BorderPainter.paintBorder((Graphics2D) bufimg.getGraphics(), r2, content.getStyleInfo(bi.getStyleKey()), zoom, true);
				if (bi.isTransparent() == true) {
					bufimg = ImageScaler.makeTransparent((BufferedImage) bufimg, Color.white);
				}
				ig.setForeground(null);
				ig.setFont(null);
				ig.setAlign(0);
				ig.setVAlign(0);
				ig.setDataType("Image");
				ig.setFormat(null);
				ig.setBorderStyle(content.getStyleInfo(bi.getStyleKey()));
				ig.drawImage(bx, by, bw, bh, bufimg);
			} else if (g instanceof ShapeGraphics) {
				// Shape output draws an empty frame over the whole box and places the barcode 1
				// unit in, 1 unit smaller.
				ShapeGraphics sg = (ShapeGraphics) g;
				Image image = null;
				int w = 0;
				int h = 0;
				int iCols = 0;
				int iRows = 0;
				if (bi.getRotation() == 0) {
					w = (int) bw;
					h = (int) bh;
					iCols = bi.getWidth();
					iRows = bi.getHeight();
				} else {
					w = (int) bh;
					h = (int) bw;
					iCols = bi.getHeight();
					iRows = bi.getWidth();
				}
				image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics img = image.getGraphics();
				Rectangle2D.Double r2 = new Rectangle2D.Double();
				r2.setRect(0, 0, bw, bh);
				
				if (bi.isTransparent() == false) {
					img.setColor(getColor(bi.getBackground()));
					img.fillRect(0, 0, w, h);
				} else {
					img.setColor(Color.white);
					img.fillRect(0, 0, w, h);
				}
				if (bi.getType2() <= 17) {
					bi.getLinearPainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 18) {
					bi.getQrCodePainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 19) {
					bi.getPdf417Painter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 20) {
					bi.getDataMatrixPainter().paint(img, 0, 0, zoom, iCols, iRows);
				}
				Image bufimg = ImageScaler.orient(image, bi.getRotation());
				BorderPainter.paintBorder((Graphics2D) bufimg.getGraphics(), r2, content.getStyleInfo(bi.getStyleKey()), zoom, true);
				if (bi.isTransparent() == true) {
					bufimg = ImageScaler.makeTransparent((BufferedImage) bufimg, Color.white);
				}
				sg.setFont("", -1, -1);
				sg.setAlign(0);
				sg.setVAlign(0);
				sg.drawFrame(bx, by, bw, bh, "");
				sg.drawImage(bx + 1.0, by + 1.0, bw - 1.0, bh - 1.0, bufimg, 0);
			} else if (g instanceof OutlineGraphics) {
				// Outline output adds an empty text box as the frame, then the barcode 1 unit in.
				OutlineGraphics og = (OutlineGraphics) g;
				Image image = null;
				int w = 0;
				int h = 0;
				int iCols = 0;
				int iRows = 0;
				if (bi.getRotation() == 0) {
					w = (int) bw;
					h = (int) bh;
					iCols = bi.getWidth();
					iRows = bi.getHeight();
				} else {
					w = (int) bh;
					h = (int) bw;
					iCols = bi.getHeight();
					iRows = bi.getWidth();
				}
				image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics img = image.getGraphics();
				Rectangle2D.Double r2 = new Rectangle2D.Double();
				r2.setRect(0, 0, bw, bh);
				
				if (bi.isTransparent() == false) {
					img.setColor(getColor(bi.getBackground()));
					img.fillRect(0, 0, w, h);
				} else {
					img.setColor(Color.white);
					img.fillRect(0, 0, w, h);
				}
				if (bi.getType2() <= 17) {
					bi.getLinearPainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 18) {
					bi.getQrCodePainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 19) {
					bi.getPdf417Painter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 20) {
					bi.getDataMatrixPainter().paint(img, 0, 0, zoom, iCols, iRows);
				}
				Image bufimg = ImageScaler.orient(image, bi.getRotation());
				BorderPainter.paintBorder((Graphics2D) bufimg.getGraphics(), r2, content.getStyleInfo(bi.getStyleKey()), zoom, true);
				if (bi.isTransparent() == true) {
					bufimg = ImageScaler.makeTransparent((BufferedImage) bufimg, Color.white);
				}
				
				og.setTextStyle("", -1, -1);
				og.setHorizontalAlign(0);
				og.setVerticalAlign(0);
				og.addText(bx, by, bw, bh, "");
				og.addImage(bx + 1.0, by + 1.0, bw - 1.0, bh - 1.0, bufimg, 0);
			} else if (g instanceof TransparentGraphics) {
				// Transparent output hands the border style to the target and places the barcode 1
				// unit in.
				TransparentGraphics sg = (TransparentGraphics) g;
				Image image = null;
				int w = 0;
				int h = 0;
				int iCols = 0;
				int iRows = 0;
				if (bi.getRotation() == 0) {
					w = (int) bw;
					h = (int) bh;
					iCols = bi.getWidth();
					iRows = bi.getHeight();
				} else {
					w = (int) bh;
					h = (int) bw;
					iCols = bi.getHeight();
					iRows = bi.getWidth();
				}
				image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics img = image.getGraphics();
				Rectangle2D.Double r2 = new Rectangle2D.Double();
				r2.setRect(0, 0, bw, bh);
				
				if (bi.isTransparent() == false) {
					img.setColor(getColor(bi.getBackground()));
					img.fillRect(0, 0, w, h);
				} else {
					img.setColor(Color.white);
					img.fillRect(0, 0, w, h);
				}
				if (bi.getType2() <= 17) {
					bi.getLinearPainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 18) {
					bi.getQrCodePainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 19) {
					bi.getPdf417Painter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 20) {
					bi.getDataMatrixPainter().paint(img, 0, 0, zoom, iCols, iRows);
				}
				Image bufimg = ImageScaler.orient(image, bi.getRotation());
				BorderPainter.paintBorder((Graphics2D) bufimg.getGraphics(), r2, content.getStyleInfo(bi.getStyleKey()), zoom, true);
				if (bi.isTransparent() == true) {
					bufimg = ImageScaler.makeTransparent((BufferedImage) bufimg, Color.white);
				}
				sg.setFont("", -1, -1);
				sg.setAlign(0);
				sg.setVAlign(0);
				sg.setBorderStyle(content.getStyleInfo(bi.getStyleKey()));
				sg.drawImage(bx + 1.0, by + 1.0, bw - 1.0, bh - 1.0, bufimg, 0);
			} else if (g instanceof BorderedGraphics) {
				// Bordered output, like the transparent branch, hands over the border style and
				// places the barcode 1 unit in.
				BorderedGraphics sg = (BorderedGraphics) g;
				Image image = null;
				int w = 0;
				int h = 0;
				int iCols = 0;
				int iRows = 0;
				if (bi.getRotation() == 0) {
					w = (int) bw;
					h = (int) bh;
					iCols = bi.getWidth();
					iRows = bi.getHeight();
				} else {
					w = (int) bh;
					h = (int) bw;
					iCols = bi.getHeight();
					iRows = bi.getWidth();
				}
				image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics img = image.getGraphics();
				Rectangle2D.Double r2 = new Rectangle2D.Double();
				r2.setRect(0, 0, bw, bh);
				
				if (bi.isTransparent() == false) {
					img.setColor(getColor(bi.getBackground()));
					img.fillRect(0, 0, w, h);
				} else {
					img.setColor(Color.white);
					img.fillRect(0, 0, w, h);
				}
				if (bi.getType2() <= 17) {
					bi.getLinearPainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 18) {
					bi.getQrCodePainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 19) {
					bi.getPdf417Painter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 20) {
					bi.getDataMatrixPainter().paint(img, 0, 0, zoom, iCols, iRows);
				}
				Image bufimg = ImageScaler.orient(image, bi.getRotation());
				BorderPainter.paintBorder((Graphics2D) bufimg.getGraphics(), r2, content.getStyleInfo(bi.getStyleKey()), zoom, true);
				if (bi.isTransparent() == true) {
					bufimg = ImageScaler.makeTransparent((BufferedImage) bufimg, Color.white);
				}
				sg.setFont("", -1, -1);
				sg.setAlign(0);
				sg.setVAlign(0);
				sg.setBorderStyle(content.getStyleInfo(bi.getStyleKey()));
				sg.drawImage(bx + 1.0, by + 1.0, bw - 1.0, bh - 1.0, bufimg, 0);
			} else if (g instanceof TextOnlyGraphics) {
				// Text-only output hands over the border style and places the barcode 1 unit in,
				// without a rotation argument.
				TextOnlyGraphics sg = (TextOnlyGraphics) g;
				Image image = null;
				int w = 0;
				int h = 0;
				int iCols = 0;
				int iRows = 0;
				if (bi.getRotation() == 0) {
					w = (int) bw;
					h = (int) bh;
					iCols = bi.getWidth();
					iRows = bi.getHeight();
				} else {
					w = (int) bh;
					h = (int) bw;
					iCols = bi.getHeight();
					iRows = bi.getWidth();
				}
				image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics img = image.getGraphics();
				Rectangle2D.Double r2 = new Rectangle2D.Double();
				r2.setRect(0, 0, bw, bh);
				
				if (bi.isTransparent() == false) {
					img.setColor(getColor(bi.getBackground()));
					img.fillRect(0, 0, w, h);
				} else {
					img.setColor(Color.white);
					img.fillRect(0, 0, w, h);
				}
				if (bi.getType2() <= 17) {
					bi.getLinearPainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 18) {
					bi.getQrCodePainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 19) {
					bi.getPdf417Painter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 20) {
					bi.getDataMatrixPainter().paint(img, 0, 0, zoom, iCols, iRows);
				}
				Image bufimg = ImageScaler.orient(image, bi.getRotation());
				BorderPainter.paintBorder((Graphics2D) bufimg.getGraphics(), r2, content.getStyleInfo(bi.getStyleKey()), zoom, true);
				if (bi.isTransparent() == true) {
					bufimg = ImageScaler.makeTransparent((BufferedImage) bufimg, Color.white);
				}
				sg.setFont("", -1, -1);
				sg.setAlign(0);
				sg.setVAlign(0);
				sg.setBorderStyle(content.getStyleInfo(bi.getStyleKey()));
				sg.drawImage(bx + 1.0, by + 1.0, bw - 1.0, bh - 1.0, bufimg);
			} else if (g instanceof BackgroundGraphics) {
				// Background output draws a frame, then the barcode 1 unit in, with the cell flag
				// and side.
				BackgroundGraphics sg = (BackgroundGraphics) g;
				Image image = null;
				int w = 0;
				int h = 0;
				int iCols = 0;
				int iRows = 0;
				if (bi.getRotation() == 0) {
					w = (int) bw;
					h = (int) bh;
					iCols = bi.getWidth();
					iRows = bi.getHeight();
				} else {
					w = (int) bh;
					h = (int) bw;
					iCols = bi.getHeight();
					iRows = bi.getWidth();
				}
				image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics img = image.getGraphics();
				Rectangle2D.Double r2 = new Rectangle2D.Double();
				r2.setRect(0, 0, bw, bh);
				
				if (bi.isTransparent() == false) {
					img.setColor(getColor(bi.getBackground()));
					img.fillRect(0, 0, w, h);
				} else {
					img.setColor(Color.white);
					img.fillRect(0, 0, w, h);
				}
				if (bi.getType2() <= 17) {
					bi.getLinearPainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 18) {
					bi.getQrCodePainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 19) {
					bi.getPdf417Painter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 20) {
					bi.getDataMatrixPainter().paint(img, 0, 0, zoom, iCols, iRows);
				}
				Image bufimg = ImageScaler.orient(image, bi.getRotation());
				BorderPainter.paintBorder((Graphics2D) bufimg.getGraphics(), r2, content.getStyleInfo(bi.getStyleKey()), zoom, true);
				if (bi.isTransparent() == true) {
					bufimg = ImageScaler.makeTransparent((BufferedImage) bufimg, Color.white);
				}
				sg.setFont("", -1, -1);
				sg.setAlign(0);
				sg.setVAlign(0);
				sg.setBorderStyle(content.getStyleInfo(bi.getStyleKey()));
				sg.drawFrame(bx, by, bw, bh, "");
				sg.drawImage(bx + 1.0, by + 1.0, bw - 1.0, bh - 1.0, bufimg, 0, bi.isCell(), bi.getSide());
			} else if (g instanceof PptxGraphics) {
				// Pptx output places the barcode 1 unit in without a frame; the plain branch below
				// does the same.
				PptxGraphics sg = (PptxGraphics) g;
				Image image = null;
				int w = 0;
				int h = 0;
				int iCols = 0;
				int iRows = 0;
				if (bi.getRotation() == 0) {
					w = (int) bw;
					h = (int) bh;
					iCols = bi.getWidth();
					iRows = bi.getHeight();
				} else {
					w = (int) bh;
					h = (int) bw;
					iCols = bi.getHeight();
					iRows = bi.getWidth();
				}
				image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics img = image.getGraphics();
				Rectangle2D.Double r2 = new Rectangle2D.Double();
				r2.setRect(0, 0, bw, bh);
				
				if (bi.isTransparent() == false) {
					img.setColor(getColor(bi.getBackground()));
					img.fillRect(0, 0, w, h);
				} else {
					img.setColor(Color.white);
					img.fillRect(0, 0, w, h);
				}
				if (bi.getType2() <= 17) {
					bi.getLinearPainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 18) {
					bi.getQrCodePainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 19) {
					bi.getPdf417Painter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 20) {
					bi.getDataMatrixPainter().paint(img, 0, 0, zoom, iCols, iRows);
				}
				Image bufimg = ImageScaler.orient(image, bi.getRotation());
				BorderPainter.paintBorder((Graphics2D) bufimg.getGraphics(), r2, content.getStyleInfo(bi.getStyleKey()), zoom, true);
				if (bi.isTransparent() == true) {
					bufimg = ImageScaler.makeTransparent((BufferedImage) bufimg, Color.white);
				}
				sg.setFont("", -1, -1);
				sg.setAlign(0);
				sg.setVAlign(0);
				sg.drawImage(bx + 1.0, by + 1.0, bw - 1.0, bh - 1.0, bufimg, 0);
			} else if (g instanceof PlainGraphics) {
				PlainGraphics sg = (PlainGraphics) g;
				Image image = null;
				int w = 0;
				int h = 0;
				int iCols = 0;
				int iRows = 0;
				if (bi.getRotation() == 0) {
					w = (int) bw;
					h = (int) bh;
					iCols = bi.getWidth();
					iRows = bi.getHeight();
				} else {
					w = (int) bh;
					h = (int) bw;
					iCols = bi.getHeight();
					iRows = bi.getWidth();
				}
				image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics img = image.getGraphics();
				Rectangle2D.Double r2 = new Rectangle2D.Double();
				r2.setRect(0, 0, bw, bh);
				
				if (bi.isTransparent() == false) {
					img.setColor(getColor(bi.getBackground()));
					img.fillRect(0, 0, w, h);
				} else {
					img.setColor(Color.white);
					img.fillRect(0, 0, w, h);
				}
				if (bi.getType2() <= 17) {
					bi.getLinearPainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 18) {
					bi.getQrCodePainter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 19) {
					bi.getPdf417Painter().paint(img, 0, 0, zoom, iCols, iRows);
				} else if (bi.getType2() == 20) {
					bi.getDataMatrixPainter().paint(img, 0, 0, zoom, iCols, iRows);
				}
				Image bufimg = ImageScaler.orient(image, bi.getRotation());
				BorderPainter.paintBorder((Graphics2D) bufimg.getGraphics(), r2, content.getStyleInfo(bi.getStyleKey()), zoom, true);
				if (bi.isTransparent() == true) {
					bufimg = ImageScaler.makeTransparent((BufferedImage) bufimg, Color.white);
				}
				sg.setFont("", -1, -1);
				sg.setAlign(0);
				sg.setVAlign(0);
				sg.drawImage(bx + 1.0, by + 1.0, bw - 1.0, bh - 1.0, bufimg);
			} else {
				
				// PDF417, and rotated Data Matrix, go to PDF as a raster drawn at three times the
				// item size: an item 60 by 20 gives a 180 by 60 buffer, placed with the PDF scale
				// at 3. zoom and the scale are put back before the borders.
				if (((bi.getType2() == 19) || ((bi.getType2() == 20) && (bi.isRotated())))
						&&  (g instanceof PdfGraphics)) {
					// 고해상도 버퍼에 그린 뒤 PDF에 붙여 넣음
					double zoom2 = zoom;
					int iCols = 0;
					int iRows = 0;
					int w = 0;
					int h = 0;
					zoom = 3;
					PdfGraphics pg = (PdfGraphics) g;

					double oldzoom = pg.getScale();
					pg.setScale(zoom);
					bw = bi.getWidth();
					bh = bi.getHeight();
					bw = bw * zoom;
					bh = bh * zoom;

					Image image = null;
					if (bi.getRotation() == 0) {
						w = (int) bw;
						h = (int) bh;
						iCols = bi.getWidth();
						iRows = bi.getHeight();
					} else {
						w = (int) bh;
						h = (int) bw;
						iCols = bi.getHeight();
						iRows = bi.getWidth();
					}
					image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
					Graphics img = image.getGraphics();

					if (bi.isTransparent() == false) {
						img.setColor(getColor(bi.getBackground()));
						img.fillRect(0, 0, w, h);
					} else {
						img.setColor(Color.white);
						img.fillRect(0, 0, w, h);
					}

					if (bi.getType2() == 19) {
						bi.getPdf417Painter().paint(img, 0, 0, zoom, iCols, iRows);
					} else if (bi.getType2() == 20) {
						bi.getDataMatrixPainter().paint(img, 0, 0, zoom, iCols, iRows);
					}

					Image bufimg = ImageScaler.orient(image, bi.getRotation());
					if (bi.isTransparent() == true) {
						bufimg = ImageScaler.makeTransparent((BufferedImage) bufimg, Color.white);
					}

					if (bufimg != null) {
						pg.drawImage(bufimg, (int) bx, (int) by, null);
					}
					zoom = zoom2;
					pg.setScale(oldzoom);
					// Borders use the item size at the restored zoom.
					drawBorders(g, bx, by, bi.getWidth() * zoom, bi.getHeight() * zoom, bi.getStyleKey(), zoom);

					return;
				}
				// An unrotated barcode is painted straight onto the target at the box position,
				// over its background.
				if (bi.getRotation() == 0) {
					if (bi.isTransparent() == false) {
						GatewayConfig.fillArea(g, bx, by, bw, bh, getColor(bi.getBackground()));
					}
					if (bi.getType2() <= 17) {
						bi.getLinearPainter().paint(g, (int) bx, (int) by, zoom, bi.getWidth(), bi.getHeight());
					} else if (bi.getType2() == 18) {
						bi.getQrCodePainter().paint(g, (int) bx, (int) by, zoom, bi.getWidth(), bi.getHeight());
					} else if (bi.getType2() == 19) {
						bi.getPdf417Painter().paint(g, (int) bx, (int) by, zoom, bi.getWidth(), bi.getHeight());
					} else if (bi.getType2() == 20) {
						bi.getDataMatrixPainter().paint(g, (int) bx, (int) by, zoom, bi.getWidth(), bi.getHeight());
					}
				} else {
					
					// A rotated barcode is painted into a turned buffer, oriented, copied onto a
					// white-backed ARGB image of the box size and drawn.
					int iCols = bi.getHeight();
					int iRows = bi.getWidth();
	
					Image image = new BufferedImage((int) bh, (int) bw, BufferedImage.TYPE_INT_RGB);
					Graphics img = image.getGraphics();
					Color bg = null;
					if (bi.isTransparent() == false) {
						bg = getColor(bi.getBackground());
						GatewayConfig.fillArea((Graphics2D) img, 0.0, 0.0, bh, bw, bg);
					} else {
						bg = Color.white;
						GatewayConfig.fillArea((Graphics2D) img, 0.0, 0.0, bh, bw, bg);
					}
					if (bi.getType2() <= 17) {
						bi.getLinearPainter().paint(img, 0, 0, zoom, iCols, iRows);
					} else if (bi.getType2() == 18) {
						bi.getQrCodePainter().paint(img, 0, 0, zoom, iCols, iRows);
					} else if (bi.getType2() == 19) {
						bi.getPdf417Painter().paint(img, 0, 0, zoom, iCols, iRows);
					} else if (bi.getType2() == 20) {
						bi.getDataMatrixPainter().paint(img, 0, 0, zoom, iCols, iRows);
					}
	
					Image bufimg = ImageScaler.orient(image, bi.getRotation());
					BufferedImage tmpImg = new BufferedImage((int) bw, (int) bh, BufferedImage.TYPE_INT_ARGB);
					tmpImg.getGraphics().drawImage(bufimg, 0, 0, Color.white, null);
					g.drawImage(tmpImg, (int) bx, (int) by, Color.white, null);
				}
				// Borders go over the barcode on generic targets.
				drawBorders(g, bx, by, bw, bh, bi.getStyleKey(), zoom);
			}

		}
	}

	/**
	 * 배치된 이미지를 그려준다.
	 * 
	 * @param g
	 * @param ii
	 */
	private final void drawImageItem(Graphics2D g, double zoom, ImageItem ii) {
		// Regular images never take the voiceye sizing.
		drawImageObject(g, zoom, false, ii);
	}

	private final void drawImageObject(Graphics2D g, double zoom, boolean isVoiceye, ImageItem ii) {
		double bx = ii.getX() * zoom;
		double by = ii.getY() * zoom;
		double bw = ii.getWidth() * zoom;
		double bh = ii.getHeight() * zoom;

		if (g instanceof OutlineGraphics || g instanceof BackgroundGraphics) {
			if (content.getHeaderHeight() > 0) {
				if (ii.getSide() == -1) {
					by -= content.getHeaderHeight();
				}
			}
		}

		if (g instanceof OutlineGraphics || g instanceof BackgroundGraphics) {
			if (content.getFooterHeight() > 0) {
				if (ii.getSide() == 1) {
					by -= content.getHeight()
							- (content.getFooterHeight() + content.getBottomMargin() + content.getTopMargin());
					if (by < 0) {
						by = 0;
					}
				}
			}
		}

		// The box after the header and footer shift is kept here; the code below may move and
		// shrink bx to bh to the image, while frames and borders use the kept box.
		double obx = bx;
		double oby = by;
		double obw = bw;
		double obh = bh;
		
		ImageInfo ii2 = content.getImageInfo(ii.getImageKey());
		// An image already held by the image info is used as is; otherwise voiceye images load
		// from basePath plus the name through the viewer, type 2 loads the name itself through the
		// viewer, and type 3 decodes the name as a data URL. Failures are dropped and leave the
		// image null.
		Image img = ii2.getImage();
		if (img == null && isVoiceye) {
			try {
				String fName = content.basePath + ii2.getName();
				img = ImageScaler.load(this.viewer.openImageConnection(fName), fName, this.viewer.sessionid);
			} catch (Exception e) {
			}
		}
		if (img == null && ii2.getType() == 2 && !ii2.getName().equals("")) {
			try {
				String fName = ii2.getName();
				img = ImageScaler.load(this.viewer.openImageConnection(fName), fName, this.viewer.sessionid);
			} catch (Exception e) {
			}
		}
		if (img == null && ii2.getType() == 3 && !ii2.getName().equals("")) {
			try {
				img = ImageScaler.decode(new DataUrlDecoder().decode(ii2.getName()));
			} catch (Exception e) {
			}
		}
		// With no image, only the frame is drawn, in the else branch below.
		if (img != null) {
			int width;
			int height;
			int hAlign = ii.getHAlign();
			int vAlign = ii.getVAlign();
			
			if (isVoiceye) {
				// Example: a 1200 by 600 pixel image at 600 dpi becomes 144 by 72; in a box 200
				// wide it moves 56 right, so it sits against the right edge.
				int dpi = 600;
				width = (int) ((double) img.getWidth(null) / dpi * 72.27);
				height = (int) ((double) img.getHeight(null) / dpi * 72.27);

				double tx = bx;
				double ty = by;
				if (width < bw) {
					tx += bw - width;
				}
				bx = tx;
				by = ty;
				bw = width;
				bh = height;
			} else if (ii2.getType() != 2 && ii2.getType() != 3) {
				// Example: stored 900 by 600 gives 300 by 200. With keep ratio and a box smaller
				// in either direction the image is scaled to that size, then resized into the box,
				// and the size is capped to the box.
				width = ii2.getWidth() / 3;
				height = ii2.getHeight() / 3;
				
				if (ii2.isKeepRatio() && ((bw < width) || (bh < height))) {
					img = ImageScaler.resize(ImageScaler.scale(img, width, height), (int) bw, (int) bh);
					width = Math.min(width, (int) bw);
					height = Math.min(height, (int) bh);
				}
			} else {
				// Types 2 and 3 are measured from the image itself, with a Canvas as the observer.
				int wdth = img.getWidth(new Canvas());
				int hght = img.getHeight(new Canvas());
				if (ii2.isKeepRatio()) {
					// Keep ratio: the size is 0.75 of the pixel size, times the PDF scale on PDF
					// unless the viewer exports original images. Example: 400 by 300 pixels gives
					// 300 by 225 off PDF.
					if (g instanceof PdfGraphics && !viewer.exportAsOrgImage) {
						width = (int) (wdth * 0.75 * ((PdfGraphics) g).getScale());
						height = (int) (hght * 0.75 * ((PdfGraphics) g).getScale());
						img = ImageScaler.scale(img, width, height);
					} else {
						width = (int) (wdth * 0.75);
						height = (int) (hght * 0.75);
					}
					boolean bResize = false;

					// The raw pixel size is compared with the box; when either side is larger,
					// that side is capped to the box and the image is resized, by the viewer's
					// imageZoom on PDF or back up by 1/0.75 elsewhere.
					if (wdth > bw) {
						width = (int) bw;
						bResize = true;
					}

					if (hght > bh) {
						height = (int) bh;
						bResize = true;
					}
					
					if (bResize) {
						if (g instanceof PdfGraphics && !viewer.exportAsOrgImage) {
							img = ImageScaler.resize(img, (int) (width * viewer.imageZoom),
									(int) (height * viewer.imageZoom));
						} else {
							img = ImageScaler.resize(img, (int) (width / 0.75), (int) (height / 0.75));
						}
						// The resized image replaces the one in the image info, so later draws of
						// the same key start from it.
						ii2.setImage(img);
					}
					
					// On PDF the size goes back to 0.75 of the pixel size, unscaled.
					if (g instanceof PdfGraphics && !viewer.exportAsOrgImage) {
						width  = (int) (wdth * 0.75);
						height = (int) (hght * 0.75);
					} 
				} else if (ii2.isFitSize()) {
					// Fit size scales by the smaller of the two box-to-image ratios. Example: a
					// 200 by 100 box and a 400 by 100 image give min(0.5, 1) = 0.5 and a 200 by 50
					// result.
					double scaleZoom = Math.min(ii.getWidth() * zoom / wdth, ii.getHeight() * zoom / hght);
					width = (int) (wdth * scaleZoom);
					height = (int) (hght * scaleZoom);
				} else if (g instanceof PdfGraphics && !viewer.exportAsOrgImage) {
					width = (int) (ii.getWidth() * ((PdfGraphics) g).getScale());
					height = (int) (ii.getHeight() * ((PdfGraphics) g).getScale());
				} else {
					width = (int) (ii.getWidth() * zoom);
					height = (int) (ii.getHeight() * zoom);
				}
				// Rotation is applied after sizing.
				if (ii2.getRotation() != 0) {
					img = ImageScaler.rotate(img, ii2.getRotation());
				}
			}

			// hAlign 1 centers and 2 right-aligns, vAlign 1 centers and 2 bottom-aligns, only on
			// an axis where the image is smaller than the box. Example: box 200 wide, image 150,
			// hAlign 1 moves it 25 right. The box then shrinks to the image size.
			if ((isVoiceye == false) && (ii2.isFitSize()||ii2.isKeepRatio())) {
				double tx = bx;
				double ty = by;
				if (width < bw && hAlign != 0) {
					if (hAlign == 1) {
						tx += (bw - width) / 2.0;
					} else if (hAlign == 2) {
						tx += bw - width;
					}
				}
				if (height < bh && vAlign != 0) {
					if (vAlign == 1) {
						ty += (bh - height) / 2.0;
					} else if (vAlign == 2) {
						ty += bh - height;
					}
				}

				bx = tx;
				by = ty;
				bw = width;
				bh = height;
				
				// On PDF fit-size images width and height are worked out again from the current
				// image and the PDF scale; bw and bh have already been set, so only later reads of
				// width and height see this.
				if (ii2.isFitSize() && (g instanceof PdfGraphics) && !viewer.exportAsOrgImage) {
					int w = img.getWidth(new Canvas());
					int h = img.getHeight(new Canvas());
					double nZoom = (g instanceof PdfGraphics && !viewer.exportAsOrgImage)
							? ((PdfGraphics) g).getScale() : zoom;
	
					double z = Math.min(ii.getWidth() * nZoom / w, ii.getHeight() * nZoom / h);
					width = (int) (w * z);
					height = (int) (h * z);
				}
			}

			if (g instanceof PrintGraphics) {
				PrintGraphics pg = (PrintGraphics) g;
				pg.setForeground(null);
				pg.setFont(null);
				pg.setAlign(0);
				pg.setVAlign(0);
				pg.setDataType("Image");
				pg.setFormat(null);
				pg.setBorderStyle(BorderStyleHelper.getBorderStyle(content.getStyleInfo(ii.getStyleKey())));
				
				pg.drawImage(bx, by, bw, bh, img);
			} else if (g instanceof ImageGraphics) {
				ImageGraphics ig = (ImageGraphics) g;
				ig.setForeground(null);
				ig.setFont(null);
				ig.setAlign(0);
				ig.setVAlign(0);
				ig.setDataType("Image");
				ig.setFormat(null);
				ig.setBorderStyle(content.getStyleInfo(ii.getStyleKey()));
				// For type 2 a .jpg or .jpeg name, in any letter case, sets the jpeg flag.
				boolean jpeg = false;

				if (ii2.getType() == 2 && !ii2.getName().equals("")) {
					String fName = ii2.getName();
					int idx = fName.lastIndexOf(".");
					if (idx != -1) {
						String ext = fName.substring(idx + 1, fName.length());
						if (ext.equalsIgnoreCase("JPG") || ext.equalsIgnoreCase("JPEG")) {
							jpeg = true;
						}
					}
				}

				// Fit-size images are placed with both the original box and the fitted one plus
				// alignment; others with the original box and the drawn size.
				if (ii2.isFitSize()) {
					ig.drawFittedImage(obx, oby, bx, by, obw, obh, bw, bh, hAlign, vAlign, img, jpeg);
				} else {
					ig.drawScaledImage(obx, oby, obw, obh, bw, bh, img, jpeg, ii.isCell());
				}
			} else if (g instanceof ShapeGraphics) {
				ShapeGraphics sg = (ShapeGraphics) g;
				// An item whose column name is COMP1 gets no frame; the same test recurs in the
				// branches below.
				if (!ii.getColumnName().equals("COMP1")) {
					sg.setBorderStyle(content.getStyleInfo(ii.getStyleKey()));
					sg.drawFrame(obx, oby, obw, obh, "");
				}
				sg.drawImage(bx, by, bw, bh, img, 0);
			} else if (g instanceof OutlineGraphics) {
				OutlineGraphics og = (OutlineGraphics) g;
				og.setBackground(null);
				String text = "";
				// For type 2 images a text is fetched from the image source through the viewer; a
				// failure leaves it empty.
				if (ii2.getType() == 2 && !ii2.getName().equals("")) {
					String fName = ii2.getName();
					try {
						text = ImageScaler.getText(this.viewer.openImageConnection(fName), fName, this.viewer.sessionid);
					} catch (Exception e) {
					}
				} 
	
				if (!ii.getColumnName().equals("COMP1") && !ii.isCell()) {
					og.applyStyleTable(content.getStyleInfo(ii.getStyleKey()));
					og.setHorizontalAlign(hAlign);
					og.setVerticalAlign(vAlign);

					// With a link key containing CELL, the value returned by addImage becomes the
					// text of a frame added over the original box.
					if (!ii.isCell() && ii.getLinkKey().indexOf("CELL") > -1) {
						og.addText(obx, oby, obw, obh,
								og.addImage(bx, by, bw, bh, img, true, text, ii.getSide()), "", ii.getSide());
					} else {
						og.addImage(bx, by, bw, bh, img, text, ii.getSide());
					}
				} else {
					og.addImage(bx, by, bw, bh, img, text, ii.getSide());
				}
			} else if (g instanceof TransparentGraphics) {
				TransparentGraphics sg = (TransparentGraphics) g;
	
				if (!ii.getColumnName().equals("COMP1") && !ii.isCell()) {
					sg.setBorderStyle(content.getStyleInfo(ii.getStyleKey()));
					sg.drawText(obx, oby, obw, obh, "", 0, 0, 0, 0);
				}
				sg.drawImage(bx, by, bw, bh, img, 0);
			} else if (g instanceof BorderedGraphics) {
				BorderedGraphics sg = (BorderedGraphics) g;
				if (!ii.getColumnName().equals("COMP1") && !ii.isCell()) {
					sg.setBorderStyle(content.getStyleInfo(ii.getStyleKey()));
					sg.drawText(obx, oby, obw, obh, "", 0, 0, 0, 0);
				}
				sg.drawImage(bx, by, bw, bh, img, 0);
			} else if (g instanceof TextOnlyGraphics) {
				TextOnlyGraphics sg = (TextOnlyGraphics) g;
				if (!ii.getColumnName().equals("COMP1") && !ii.isCell()) {
					sg.setBorderStyle(content.getStyleInfo(ii.getStyleKey()));
					sg.drawText(obx, oby, obw, obh, "");
				}
				sg.drawImage(bx, by, bw, bh, img);
			} else if (g instanceof BackgroundGraphics) {
				BackgroundGraphics sg = (BackgroundGraphics) g;
				// Background and pptx outputs draw the frame only when the link key contains CELL.
				if (!ii.getColumnName().equals("COMP1") && !ii.isCell() && ii.getLinkKey().indexOf("CELL") > -1) {
					sg.setBorderStyle(content.getStyleInfo(ii.getStyleKey()));
					sg.drawFrame(obx, oby, obw, obh, "");
				}
				sg.drawImage(bx, by, bw, bh, img, 0, ii.isCell(), ii.getSide());

			} else if (g instanceof PptxGraphics) {
				PptxGraphics sg = (PptxGraphics) g;
				sg.setWrap(true);
				if (!ii.getColumnName().equals("COMP1") && !ii.isCell() && ii.getLinkKey().indexOf("CELL") > -1) {
					sg.setBorderStyle(content.getStyleInfo(ii.getStyleKey()));
					sg.drawFrame(obx, oby, obw, obh, "");
				}
				sg.drawImage(bx, by, bw, bh, img, 0);
			} else if (g instanceof PlainGraphics) {
				PlainGraphics sg = (PlainGraphics) g;
	
				// Plain output draws the frame for any item not named COMP1, cells included.
				if (ii.getColumnName().equals("COMP1") == false) {
					sg.setBorderStyle(content.getStyleInfo(ii.getStyleKey()));
					sg.drawText(obx, oby, obw, obh, "", 0, 0, 0, 0);
				}
				sg.drawImage(bx, by, bw, bh, img);
			} else if (g instanceof SvgGraphics) {
				SvgGraphics svg = (SvgGraphics) g;
				
				svg.drawImage(img, (int) bx, (int) by, (int) bw, (int) bh, null);
			}

			else {
				try {
					// On other graphics, keep-ratio images of types 2 and 3 are drawn at their own
					// size, their others scaled up to at least the box size. The rest are drawn at
					// bw x bh, as on ImageGraphics: pixel images (stored at 3 times their size)
					// stretched to the box or, keeping their ratio, fitted into it; originals
					// stretched to the box; voiceye images at their 600 dpi size.
					if (!viewer.exportAsOrgImage && !isVoiceye && (ii2.getType() == 2 || ii2.getType() == 3)) {
						if (ii2.isKeepRatio()) {
							g.drawImage(img, (int) bx, (int) by, null);
						} else {
							int w = Math.max(width, (int) bw);
							int h = Math.max(height, (int) bh);
							g.drawImage(ImageScaler.scale(img, w, h), (int) bx, (int) by, w, h, null);
						}
					} else {
						g.drawImage(img, (int) bx, (int) by, (int) bw, (int) bh, null);
					}
				} catch (Exception e) {
					
				}
			}
		} else {
			// Without an image, targets that draw frames still draw an empty one in the box; COMP1
			// items get nothing.
			if (ii.getColumnName().equals("COMP1") == false) {
				if (g instanceof ShapeGraphics) {
					ShapeGraphics sg = (ShapeGraphics) g;
					sg.setBorderStyle(content.getStyleInfo(ii.getStyleKey()));
					sg.drawFrame(bx, by, bw, bh, "");
				} else if (g instanceof OutlineGraphics) {
					OutlineGraphics og = (OutlineGraphics) g;
					og.applyStyleTable(content.getStyleInfo(ii.getStyleKey()));
					og.addText(bx, by, bw, bh, "");
				} else if (g instanceof TransparentGraphics) {
					TransparentGraphics sg = (TransparentGraphics) g;
					sg.setBorderStyle(content.getStyleInfo(ii.getStyleKey()));
					sg.drawText(bx, by, bw, bh, "", 0, 0, 0, 0);
				} else if (g instanceof BorderedGraphics) {
					BorderedGraphics sg = (BorderedGraphics) g;
					sg.setBorderStyle(content.getStyleInfo(ii.getStyleKey()));
					sg.drawText(bx, by, bw, bh, "", 0, 0, 0, 0);
				} else if (g instanceof TextOnlyGraphics) {
					TextOnlyGraphics sg = (TextOnlyGraphics) g;
					sg.setBorderStyle(content.getStyleInfo(ii.getStyleKey()));
					sg.drawText(bx, by, bw, bh, "");
				} else if (g instanceof BackgroundGraphics) {
					BackgroundGraphics sg = (BackgroundGraphics) g;
					sg.setBorderStyle(content.getStyleInfo(ii.getStyleKey()));
					sg.drawFrame(bx, by, bw, bh, "");
				} else if (g instanceof PptxGraphics) {
					PptxGraphics sg = (PptxGraphics) g;
					sg.setBorderStyle(content.getStyleInfo(ii.getStyleKey()));
					sg.drawFrame(bx, by, bw, bh, "");
				} else if (g instanceof PlainGraphics) {
					PlainGraphics sg = (PlainGraphics) g;
					sg.setBorderStyle(content.getStyleInfo(ii.getStyleKey()));
					sg.drawText(obx, oby, obw, obh, "", 0, 0, 0, 0);
				}
			}
		}

		if (ii2.getType() == 2) {
			bx = obx;
			by = oby;
			bw = obw;
			bh = obh;
		}
		// On SVG a type 3 image is also emitted from its source string at the final box, in
		// addition to any decoded image drawn above.
		if (ii2.getType() == 3 && g instanceof SvgGraphics) {
			SvgGraphics svg = (SvgGraphics) g;
			svg.drawImageSource(ii2.getName(), (int) bx, (int) by, (int) bw, (int) bh, null);
		}

		// Borders are drawn only on targets outside this list, over the original box.
		if (g instanceof PrintGraphics || g instanceof ImageGraphics || g instanceof ShapeGraphics || g instanceof OutlineGraphics || g instanceof BackgroundGraphics || g instanceof PlainGraphics || g instanceof PptxGraphics || g instanceof BorderedGraphics || g instanceof TextOnlyGraphics || g instanceof TransparentGraphics) {
		} else {
			drawBorders(g, obx, oby, obw, obh, ii.getStyleKey(), zoom);
		}
	}

	/**
	 * 배치된 DRM 마크를 그려준다.
	 * 
	 * @param g
	 * @param di
	 */
	private final void drawDrm(Graphics2D g, int pageNo, double zoom, DrmItem di) {
		// Drm marks appear only on PDF output and only when the viewer's isRedbc is set. The scale
		// is 1 while drawing, so the item's unzoomed coordinates are used, and the previous scale
		// is put back afterwards.
		if (g instanceof PdfGraphics) {
			if (!this.viewer.isRedbc) {
				return;
			}
			PdfGraphics pg = (PdfGraphics) g;
			double oldzoom = pg.getScale();
			pg.setScale(1);
			// Type 1 passes the page number; type 0 draws the mark form; other types draw nothing.
			if (di.getType() == 1) {
				this.viewer.drmHandler.drawRedbc(g, pageNo, di.getX(), di.getY(), di.getWidth(), di.getHeight(), di.getKeyA(), di.getKeyB());
			} else if (di.getType() == 0) {
				this.viewer.drmHandler.drawRedbcMark(g, di.getX(), di.getY(), di.getWidth(), di.getHeight(), di.getKeyA(), di.getKeyB());
			}
			pg.setScale(oldzoom);
		}
	}

	/**
	 * 
	 * 배치된 하위항목 항목을 그려준다.
	 * 
	 * @param g
	 * @param si
	 */
	private final void drawSubBlock(Graphics2D g, double zoom, SubBlockItem si) {
		// Sub-block boxes are shifted by the header height on outline and background targets
		// whatever their side.
		double bx = si.getX() * zoom;
		double by = si.getY() * zoom;
		double bw = si.getWidth() * zoom;
		double bh = si.getHeight() * zoom;
		
		if (g instanceof OutlineGraphics || g instanceof BackgroundGraphics) {
			if (content.getHeaderHeight() > 0) {
				by -= content.getHeaderHeight();
			}
		}

		// Type 1 blocks carry a ready image; other types hold a chart plus child items.
		if (si.getType() == 1) {
			Image img = si.getImage();
			if (img != null) {

				if (g instanceof PrintGraphics) {
					PrintGraphics pg = (PrintGraphics) g;
					pg.setForeground(null);
					pg.setFont(null);
					pg.setAlign(0);
					pg.setVAlign(0);
					pg.setDataType("Image");
					pg.setFormat(null);
					pg.setBorderStyle((Hashtable) null);
					pg.drawImage(bx, by, bw, bh, img);
				} else if (g instanceof ImageGraphics) {
					ImageGraphics ig = (ImageGraphics) g;
					ig.setForeground(null);
					ig.setFont(null);
					ig.setAlign(0);
					ig.setVAlign(0);
					ig.setDataType("Image");
					ig.setFormat(null);
					ig.drawImage(bx, by, bw, bh, img);
				} else if (g instanceof ShapeGraphics) {
					ShapeGraphics ig = (ShapeGraphics) g;
					ig.setFont("", -1, -1);
					ig.setAlign(0);
					ig.setVAlign(0);
					ig.drawImage(bx, by, bw, bh, img, 0);
				} else if (g instanceof OutlineGraphics) {
					OutlineGraphics ig = (OutlineGraphics) g;
					ig.setTextStyle("", -1, -1);
					ig.setHorizontalAlign(0);
					ig.setVerticalAlign(0);
					ig.addImage(bx, by, bw, bh, img, 0);
				} else if (g instanceof TransparentGraphics) {
					TransparentGraphics ig = (TransparentGraphics) g;
					ig.setFont("", -1, -1);
					ig.setAlign(0);
					ig.setVAlign(0);
					ig.drawImage(bx, by, bw, bh, img, 0);
				} else if (g instanceof BorderedGraphics) {
					BorderedGraphics ig = (BorderedGraphics) g;
					ig.setFont("", -1, -1);
					ig.setAlign(0);
					ig.setVAlign(0);
					ig.drawImage(bx, by, bw, bh, img, 0);
				} else if (g instanceof TextOnlyGraphics) {
					TextOnlyGraphics ig = (TextOnlyGraphics) g;
					ig.setFont("", -1, -1);
					ig.setAlign(0);
					ig.setVAlign(0);
					ig.drawImage(bx, by, bw, bh, img);
				} else if (g instanceof BackgroundGraphics) {
					BackgroundGraphics ig = (BackgroundGraphics) g;
					ig.setFont("", -1, -1);
					ig.setAlign(0);
					ig.setVAlign(0);
					ig.drawImage(bx, by, bw, bh, img, 0, false, -1);
				} else if (g instanceof PptxGraphics) {
					PptxGraphics ig = (PptxGraphics) g;
					ig.setFont("", -1, -1);
					ig.setAlign(0);
					ig.setVAlign(0);
					ig.drawImage(bx, by, bw, bh, img, 0);
				} else if (g instanceof PlainGraphics) {
					PlainGraphics sg = (PlainGraphics) g;
					sg.drawImage(bx, by, bw, bh, img);
				} else if (g instanceof PdfGraphics && !si.getImageFileName().equals("")) {
					String path = content.basePath + si.getImageFileName();
					PdfGraphics pdfG = ((PdfGraphics) g);
					double oldZoom = pdfG.getScale();
					pdfG.setScale(1);
					pdfG.drawImageFile(path, img, (int) bx, (int) by, (int) bw, (int) bh, null, null);
					pdfG.setScale(oldZoom);
				} else {
					g.drawImage(img, (int) bx, (int) by, (int) bw, (int) bh, null);
				}
			}
		} else {
			ChartRenderer renderer = si.getChart();
			renderer.setViewer(viewer);
			double cbx = 0;
			double cby = 0;
			double cbw = 0;
			double cbh = 0;
			
			double savedZoom = 0;
			
			Image chartImage = null;

			// Type 2 on PDF draws the chart straight onto the PDF graphics at zoom 1.0, then the
			// child items at page zoom; any exception is printed and the rest of the block is
			// skipped.
			if ((si.getType() == 2) && (g instanceof PdfGraphics)) {
				try {
					renderer.setViewer(viewer);
					renderer.draw(g, (int) bx, (int) by, 1.0);

					ItemList items = si.getItems();
					ReportItem item = null;
					for (int i = 0; i < items.size(); i++) {
						item = (ReportItem) items.get(i);
						if (item.getTypeName().equals("UbiTextItem")) {
							drawText(g, zoom, (TextItem) item);
						} else if (item.getTypeName().equals("UbiCircleItem")) {
							drawCircle(g, zoom, (CircleItem) item);
						} else if (item.getTypeName().equals("UbiLineItem")) {
							drawLine(g, zoom, (LineItem) item);
						} else if (item.getTypeName().equals("UbiRectangleItem")) {
							drawRectangle(g, zoom, (RectangleItem) item);
						} else if (item.getTypeName().equals("UbiBarcodeItem")) {
							drawBarcode(g, zoom, (BarcodeItem) item);
						} else if (item.getTypeName().equals("UbiImageItem")) {
							ImageItem imgi = (ImageItem) item;
							drawImageItem(g, zoom, imgi);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else { 
				Graphics2D g2 = null;
				// These targets, and PDF when renderDirect is set, receive the chart as a raster:
				// the buffer is (bw + 1) times 3 by (bh + 1) times 3, so a 100 by 50 box gives 303
				// by 153, and the chart and child items are drawn into it at three times the zoom.
				if (g instanceof PlainGraphics || g instanceof ShapeGraphics || g instanceof OutlineGraphics || g instanceof PptxGraphics || g instanceof BackgroundGraphics || g instanceof BorderedGraphics || g instanceof TextOnlyGraphics || g instanceof TransparentGraphics || (renderDirect && g instanceof PdfGraphics) || g instanceof PrintGraphics || g instanceof ImageGraphics) {
					// 3배 크기의 버퍼에 차트를 그린 뒤 이미지로 출력함
					double gap = 3;
					savedZoom = zoom;
					zoom = zoom * gap;
					cbx = bx;
					cby = by;

					cbw = bw;
					cbh = bh;

					double iw = (bw + 1) * gap;
					double ih = (bh + 1) * gap;

					chartImage = new BufferedImage((int) iw, (int) ih, BufferedImage.TYPE_INT_RGB);
					Graphics cImg = chartImage.getGraphics();
					cImg.setColor(Color.white);
					cImg.fillRect(0, 0, (int) iw, (int) ih);

					// The chart is drawn at the buffer's origin, not at the box position.
					renderer.draw(chartImage.getGraphics(), 0, 0, zoom);

					g2 = (java.awt.Graphics2D) chartImage.getGraphics();
				} else {
					// Other targets get the chart drawn directly at the box position and the child
					// items at page zoom.
					renderer.draw(g, (int) bx, (int) by, zoom);
					g2 = g;
				}

				// Child items go through the same draw methods onto g2, which is either the buffer
				// or the target itself.
				ItemList items = si.getItems();
				ReportItem item = null;
				for (int i = 0; i < items.size(); i++) {
					item = (ReportItem) items.get(i);
					if (item.getTypeName().equals("UbiTextItem")) {
						drawText(g2, zoom, (TextItem) item);
					} else if (item.getTypeName().equals("UbiCircleItem")) {
						drawCircle(g2, zoom, (CircleItem) item);
					} else if (item.getTypeName().equals("UbiLineItem")) {
						drawLine(g2, zoom, (LineItem) item);
					} else if (item.getTypeName().equals("UbiRectangleItem")) {
						drawRectangle(g2, zoom, (RectangleItem) item);
					} else if (item.getTypeName().equals("UbiBarcodeItem")) {
						drawBarcode(g2, zoom, (BarcodeItem) item);
					} else if (item.getTypeName().equals("UbiImageItem")) {
						ImageItem imgi = (ImageItem) item;
						drawImageItem(g2, zoom, imgi);
					}
				}

				// For transparent charts white is passed to makeTransparent, the color the buffer
				// was filled with before the chart.
				if (renderer.isTransparent() && chartImage != null) {
					chartImage = ImageScaler.makeTransparent((BufferedImage) chartImage, Color.white);
				}

				// Each branch restores zoom from savedZoom before placing the buffer. That is because
				// zoom was tripled for the chart and its child items.
				if (si.getType() != 2 && renderDirect && g instanceof PdfGraphics) {
					zoom = savedZoom;
					((PdfGraphics) g).drawImage(chartImage, (int) cbx, (int) cby, (int) cbw, (int) cbh, null);
				} else if (g instanceof PlainGraphics) {
					zoom = savedZoom;
					((PlainGraphics) g).drawImage(cbx, cby, (int) cbw, (int) cbh, chartImage);
				} else if (g instanceof ShapeGraphics) {
					zoom = savedZoom;
					ShapeGraphics sg = (ShapeGraphics) g;
					sg.setFont("", -1, -1);
					sg.setAlign(0);
					sg.setVAlign(0);

					sg.drawImage(cbx, cby, cbw, cbh, chartImage, 0);
				} else if (g instanceof OutlineGraphics) {
					zoom = savedZoom;
					OutlineGraphics sg = (OutlineGraphics) g;
					sg.setTextStyle("", -1, -1);
					sg.setHorizontalAlign(0);
					sg.setVerticalAlign(0);

					sg.addImage(cbx, cby, cbw, cbh, chartImage, 0);
				} else if (g instanceof TransparentGraphics) {
					zoom = savedZoom;
					TransparentGraphics sg = (TransparentGraphics) g;
					sg.setFont("", -1, -1);
					sg.setAlign(0);
					sg.setVAlign(0);

					sg.drawImage(cbx, cby, cbw, cbh, chartImage, 0);
				} else if (g instanceof BorderedGraphics) {
					zoom = savedZoom;
					BorderedGraphics sg = (BorderedGraphics) g;
					sg.setFont("", -1, -1);
					sg.setAlign(0);
					sg.setVAlign(0);

					sg.drawImage(cbx, cby, cbw, cbh, chartImage, 0);
				} else if (g instanceof TextOnlyGraphics) {
					zoom = savedZoom;
					TextOnlyGraphics sg = (TextOnlyGraphics) g;
					sg.setFont("", -1, -1);
					sg.setAlign(0);
					sg.setVAlign(0);

					sg.drawImage(cbx, cby, cbw, cbh, chartImage);
				} else if (g instanceof BackgroundGraphics) {
					zoom = savedZoom;
					BackgroundGraphics sg = (BackgroundGraphics) g;
					sg.setFont("", -1, -1);
					sg.setAlign(0);
					sg.setVAlign(0);

					sg.drawImage(cbx, cby, cbw, cbh, chartImage, 0, false, -1);
				} else if (g instanceof PptxGraphics) {
					zoom = savedZoom;
					PptxGraphics sg = (PptxGraphics) g;
					sg.setFont("", -1, -1);
					sg.setAlign(0);
					sg.setVAlign(0);

					sg.drawImage(cbx, cby, cbw, cbh, chartImage, 0);
				} else if (g instanceof PrintGraphics) {
					zoom = savedZoom;
					PrintGraphics sg = (PrintGraphics) g;
					sg.setForeground(null);
					sg.setFont(null);
					sg.setAlign(0);
					sg.setVAlign(0);
					sg.setDataType("Image");
					sg.setFormat(null);
					sg.setBorderStyle((Hashtable) null);

					sg.drawImage(cbx, cby, cbw, cbh, chartImage);
				} else if (g instanceof ImageGraphics) {
					zoom = savedZoom;
					ImageGraphics sg = (ImageGraphics) g;
					sg.setForeground(null);
					sg.setFont(null);
					sg.setAlign(0);
					sg.setVAlign(0);
					sg.setDataType("Image");
					sg.setFormat(null);

					sg.drawImage(cbx, cby, cbw, cbh, chartImage);
				}
			}

			// SVG output with a script of type SCRIPT gets a further renderer.draw call carrying
			// the parsed expression, at the block's unscaled position.
			if (g instanceof SvgGraphics) {
				if (si.hasScript() && "SCRIPT".equals(si.getScriptType())) {
					ExprNode aNode = ExprParser.parse(si.getScript());

					renderer.draw(g, si.getX(), si.getY(), zoom, aNode);
				}
			}
		}

	}

	/**
	 * Six lines come from the style's cell borders: top, bottom, left, right and two diagonals,
	 * each skipped when its style is -1 or its width 0.
	 */
	private final void drawBorders(Graphics2D g, double bx, double by, double bw, double bh, String stylekey, double zoom) {
		CellBorders cb = content.getCellBorders(stylekey);
		double x1 = bx;
		double y1 = by;
		double x2 = x1 + bw;
		double y2 = y1 + bh;

		// All four coordinates go through MathUtil.round with 5, so every line uses the same
		// corner values.
		double bx1 = MathUtil.round(x1, 5);
		double by1 = MathUtil.round(y1, 5);
		double bx2 = MathUtil.round(x2, 5);
		double by2 = MathUtil.round(y2, 5);

		int tx = 0;
		int ty = 0;
		
		BorderInfo bi = null;
		bi = content.getBorderInfo(cb.getTop());
		if (bi.getStyle() > -1 && bi.getWidth() > 0) {
			// Width is zoomed and truncated, for example 2 at zoom 0.75 gives 1; PDF keeps the
			// unzoomed width. The last argument is true for top, left and both diagonals, false
			// for bottom and right.
			int lineWidth = (int) (bi.getWidth() * zoom);
			if (g instanceof PdfGraphics) {
				lineWidth = bi.getWidth();
			}
			GatewayConfig.drawBorderLine(g, bx1, by1, bx2, by1, getColor(bi.getColorKey()), bi.getStyle(), lineWidth, true);
		}

		bi = content.getBorderInfo(cb.getBottom());
		if (bi.getStyle() > -1 && bi.getWidth() > 0) {
			int lineWidth = (int) (bi.getWidth() * zoom);
			if (g instanceof PdfGraphics) {
				lineWidth = bi.getWidth();
			}
			GatewayConfig.drawBorderLine(g, bx1, by2, bx2, by2, getColor(bi.getColorKey()), bi.getStyle(), lineWidth, false);
		}

		bi = content.getBorderInfo(cb.getLeft());
		if (bi.getStyle() > -1 && bi.getWidth() > 0) {
			int lineWidth = (int) (bi.getWidth() * zoom);
			if (g instanceof PdfGraphics) {
				lineWidth = bi.getWidth();
			}
			GatewayConfig.drawBorderLine(g, bx1, by1, bx1, by2, getColor(bi.getColorKey()), bi.getStyle(), lineWidth, true);
		}

		bi = content.getBorderInfo(cb.getRight());
		if (bi.getStyle() > -1 && bi.getWidth() > 0) {
			int lineWidth = (int) (bi.getWidth() * zoom);
			if (g instanceof PdfGraphics) {
				lineWidth = bi.getWidth();
			}
			GatewayConfig.drawBorderLine(g, bx2, by1, bx2, by2, getColor(bi.getColorKey()), bi.getStyle(), lineWidth, false);
		}

		bi = content.getBorderInfo(cb.getDiagonal1());
		if (bi.getStyle() > -1 && bi.getWidth() > 0) {
			int lineWidth = (int) (bi.getWidth() * zoom);
			if (g instanceof PdfGraphics) {
				lineWidth = bi.getWidth();
			}
			// The first diagonal runs from top left to bottom right, the second, below, from
			// bottom left to top right.
			GatewayConfig.drawBorderLine(g, bx1, by1, bx2, by2, getColor(bi.getColorKey()), bi.getStyle(), lineWidth, true);
		}

		bi = content.getBorderInfo(cb.getDiagonal2());
		if (bi.getStyle() > -1 && bi.getWidth() > 0) {
			int lineWidth = (int) (bi.getWidth() * zoom);
			if (g instanceof PdfGraphics) {
				lineWidth = bi.getWidth();
			}
			GatewayConfig.drawBorderLine(g, bx1, by2, bx2, by1, getColor(bi.getColorKey()), bi.getStyle(), lineWidth, true);
		}
	}

	private void initFontCache() {
		// A fresh cache per page keeps fonts sized for that page's zoom.
		fontCache = new Hashtable();
	}

	private void clearFontCache() {
		// With the cache gone, getFont returns its fixed fallback.
		fontCache = null;
	}

	/**
	 * 지정된 색상을 AWT Color객체 형식으로 반환함
	 * 
	 * @param ci
	 * @return Color
	 */
	private final java.awt.Color getColor(String ci) {
		ColorInfo c = null;
		// An unknown key yields black instead of null.
		c = content.getColorInfo(ci);
		if (c != null) {
			return c.toColor();
		}

		return new Color(0, 0, 0);
	}

	/**
	 * 지정된 폰트정보를 java awt Font객체 형식으로 반환시킴
	 * 
	 * @param fontKey
	 * @param zoom
	 */
	private final java.awt.Font getFont(String fontKey, double zoom) {
		FontStyleInfo fs = null;
		// Cached by key alone, so within one page the first zoom asked for a key decides its size,
		// including when a sub-block later asks at three times the zoom.
		if (fontCache != null) {
			Font ft = (Font) fontCache.get(fontKey);
			if (ft == null) {
				fs = content.getFontStyle(fontKey);
				int fsize;
				// At zoom 1 or more the size is rounded half up, below 1 it is truncated: size 10
				// at zoom 1.25 gives 13, at 0.75 gives 7.
				if (zoom >= 1) {
					fsize = (int) (fs.getSize() * zoom + .5);
				} else {
					fsize = (int) (fs.getSize() * zoom);
				}
				ft = new Font(fs.getName(), fs.getStyle(), fsize);
				fontCache.put(fontKey, ft);
			}
			return ft;
		} else {
			// Outside drawPage there is no cache, and this fixed font is returned.
			return new Font("Dialog", Font.PLAIN, 10);
		}
	}

	public final void setExcelMode(boolean isXlsMode) {
		excelMode = isXlsMode;
	}

	public final void setPrintMode(boolean isPrintMode) {
		printMode = isPrintMode;
	}

	private boolean differsFrom(UbiDocument otherDoc) {
		// Compares page size, content area, left and top margins, header and footer text, stopping
		// at the first difference; header and footer are compared with equals.
		boolean changed = false;

		if (this.width != otherDoc.width)
			changed = true;
		else if (this.height != otherDoc.height)
			changed = true;
		else if (this.contentWidth != otherDoc.contentWidth)
			changed = true;
		else if (this.contentHeight != otherDoc.contentHeight)
			changed = true;
		else if (this.leftMargin != otherDoc.leftMargin)
			changed = true;
		else if (this.topMargin != otherDoc.topMargin)
			changed = true;
		else if (!this.headerText.equals(otherDoc.headerText))
			changed = true;
		else if (!this.footerText.equals(otherDoc.footerText))
			changed = true;

		return changed;
	}

	public final void addDocument(String docUri) {
		// Loads the file into a new document and appends it as appendDocument does.
		UbiDocument otherDoc = new UbiDocument(docUri);
		otherDoc.loadFromFile();

		appendDocument(otherDoc);
	}

	public final void appendDocument(UbiDocument otherDoc) {
		// docInfo 저장
		if (docStartIndexes == null) {
			// The vectors are created on first use.
			docStartIndexes = new Vector();
		}
		if (docPageCounts == null) {
			docPageCounts = new Vector();
		}

		multiDocument = true;
		int startIndex = 0;
		int pageCount = 0;

		// The appended document starts right after this one's current last page. Example: with 3
		// pages here, a first append of 2 pages records (1, 3) for this document, then (4, 2); a
		// second append of 5 pages then records (6, 5).
		startIndex = this.content.getPageCount() + 1;
		// Only the first append records this document's own entry; docNames gets no entry for it
		// here, which resetDocNames supplies when called first.
		if (docStartIndexes.size() < 1) {
			docStartIndexes.add(new Integer(1));
			docPageCounts.add(new Integer(this.content.getPageCount()));
		}

		if (docNames == null) {
			docNames = new Vector();
		}

		docNames.add(otherDoc.getTitle());

		// 실제 문서 추가
		content.appendContent(otherDoc.content);

		// Every page, the appended ones included, counts as written.
		pageCounter = this.content.getPageCount();

		// docInfo 저장
		docStartIndexes.add(new Integer(startIndex));
		pageCount = otherDoc.getContent().getPageCount();

		docPageCounts.add(new Integer(pageCount));

		if (!layoutChanged) {
			layoutChanged = differsFrom(otherDoc);
		}
	}

	public final void insertDocument(int pageIndex, UbiDocument otherDoc) {
		// Only the content and the layout flag change; the DocInfo vectors stay as they are.
		content.insertContent(pageIndex, otherDoc.getContent());

		if (layoutChanged == false) {
			layoutChanged = differsFrom(otherDoc);
		}
	}

	public final void resetDocNames() {
		// Starts the name list with this document's title, matching the entry appendDocument
		// records for this document on its first call.
		docNames = new Vector();
		docNames.add(content.getTitle());
	}

	public final void finishLayout() {
		content.finishLayout();
	}

	public final int[] getXRanges(int docIndex) {
		// Collects an x start and end pair for every visible item except circles, lines and
		// rectangles. A negative docIndex covers all pages; otherwise only that document's pages,
		// so a document starting at page 4 with 2 pages scans pages 4 and 5.
		int ranges[] = new int[0];
		int[] tmp = null;
		ReportPage p = null;
		ReportItem item = null;
		int startp = 0;
		int endp = content.getPageCount();

		if (docIndex >= 0) {
			startp = getStartIndex(docIndex) - 1;
			endp = startp + getPageCountAt(docIndex);
		}

		for (int i = startp; i < endp; i++) {
			p = content.getPage(i + 1);
			ItemList il = p.getItems();
			for (int j = 0; j < il.size(); j++) {
				item = (ReportItem) il.get(j);
				if (item.isVisible()) {
					if (item.getTypeName().equals("UbiCircleItem") || item.getTypeName().equals("UbiLineItem")
							|| item.getTypeName().equals("UbiRectangleItem")) {
						continue;
					}
					// The array grows by two for each item, copying the earlier pairs.
					tmp = ranges;
					ranges = new int[tmp.length + 2];
					System.arraycopy(tmp, 0, ranges, 0, tmp.length);
					ranges[tmp.length] = item.getX();
					ranges[tmp.length + 1] = item.getX() + item.getWidth();
				}
			}
		}
		return ranges;
	}

	public final void setRepeatRanges(Vector pageGroups) {
		// pageGroups holds int arrays of an inclusive first and last page id; a null or empty
		// vector turns repeating off.
		if (pageGroups != null && pageGroups.size() >= 1) {
			this.repeatPages = true;
		} else {
			this.repeatPages = false;
		}
		this.pageGroups = pageGroups;
	}

	public final void sortRepeatPages() {
		// Needs recordPage to have run with repeatPages on, so pageIndexMap exists; page ids are
		// taken to run from 1 to the number of distinct ids recorded.
		if (repeatPages) {
			int[] range = null;
			int attachCount = 0;
			int startPage=0;
			int endPage = 0;
			int reference = 0;
			int maxrow = -1;
			
			Vector orgPages = null;

			attachCount = pageIndexMap.size();

			sortedPageIds = new Vector();

			// A grouped id emits its whole group row by row: row r holds the r-th occurrence of
			// each page id in the group. Example: ids 1, 2, 2, 3, 3 recorded at positions 1 to 5
			// with group {2, 3} give "1", then "2", "4", then "3", "5". An ungrouped id emits all
			// its positions in order.
			for (int i = 1; i <= attachCount; i++) {
				range = findRange(i);
				if (range != null) {
					startPage = range[0];
					endPage = range[1];
					// 범위 안의 페이지 중 가장 많이 반복된 횟수를 구함
					for (int j = startPage; j <= endPage; j++) {
						orgPages = (Vector) pageIndexMap.get(Integer.toString(j));
						// reference is not reset between groups, so it can exceed this group's
						// largest count; rows past a page's occurrences are skipped by the test
						// below.
						reference = Math.max(orgPages.size(), reference);
					}
					maxrow = reference;
					for (int row = 0; row < maxrow; row++) {
						for (int col = 0; col < endPage - startPage + 1; col++) {
							orgPages = (Vector) pageIndexMap.get(Integer.toString(startPage + col));
							if (row < orgPages.size()) {
								sortedPageIds.add(orgPages.get(row));
							}
						}
					}

					// The loop continues with the id after the group.
					i = endPage;
				} else {
					orgPages = (Vector) pageIndexMap.get(Integer.toString(i));

					for (int k = 0; k < orgPages.size(); k++) {
						sortedPageIds.add(orgPages.get(k));
					}
				}
			}
		}
	}

	/**
	 * Returns the first group whose inclusive bounds contain the id, or null.
	 */
	private int[] findRange(int pageId) {
		int[] range = null;
		for (int i = 0; i < pageGroups.size(); i++) {
			range = (int[]) pageGroups.get(i);
			if (pageId >= range[0] && pageId <= range[1]) {
				return range;
			}
		}
		return null;
	}

	public final void setViewer(UbiViewer viewer) {
		this.viewer = viewer;
	}

	public final int getPageLeft(int pageIndex) {
		// The index is a one-based page number and must name an existing page; the page getters
		// below take it the same way.
		ReportPage p = content.getPage(pageIndex);
		return p.getLeft();
	}

	public final int getPageTop(int pageIndex) {
		ReportPage p = content.getPage(pageIndex);
		return p.getTop();
	}

	public final int getPageWidth(int pageIndex) {
		ReportPage p = content.getPage(pageIndex);
		return p.getWidth();
	}

	public final int getPageHeight(int pageIndex) {
		ReportPage p = content.getPage(pageIndex);
		return p.getHeight();
	}

	public final String getPageBackground(int pageIndex) {
		ReportPage p = content.getPage(pageIndex);
		return p.getBackground();
	}

	public final String getPageKey(int pageIndex) {
		ReportPage p = content.getPage(pageIndex);
		return p.getKey();
	}

	public final ArrayList getTranslatedItems() {
		// Filled by drawItems for the page drawn last; null when that page had no voiceye text.
		return this.translatedItems;
	}

	// read by the report engine (ReportExporter, a URF document open in the viewer)
	public final int getRightMargin() {
		// Read from content, while getLeftMargin and getTopMargin return the fields set at
		// construction or load.
		return content.getRightMargin();
	}

	public final int getBottomMargin() {
		return content.getBottomMargin();
	}

	/** Paper size in portrait terms: the narrower side is the width. */
	public final int getPaperWidth() {
		return Math.min(width, height);
	}

	public final int getPaperHeight() {
		// Example: width 842 and height 595 give paper 595 by 842, and getOrientation reports
		// Landscape.
		return Math.max(width, height);
	}

	/** A URF document keeps no paper name. */
	public final String getPaperSize() {
		return "Custom";
	}

	public final String getOrientation() {
		// Equal sides count as Portrait.
		return width > height ? "Landscape" : "Portrait";
	}

	/** Why the document was made: always 0 (export). */
	public final int getReason() {
		return 0;
	}
}
