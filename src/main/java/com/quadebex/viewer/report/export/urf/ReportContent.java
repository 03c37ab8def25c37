/*
 * Holds a URF document in memory: its Doc attributes, the pages built so far, and shared tables of
 * font, colour, border, style and image records that page items refer to by key. Records go
 * through register, which reuses the key of an identical record, so each distinct record is stored
 * once. Pages can be appended, cleared after streaming while page numbers carry on, or merged from
 * another ReportContent with its record keys rewritten. The writing methods emit the Doc
 * attributes, then the records in insertion order, then pages, either as whole elements or
 * streamed piece by piece.
 */
package com.quadebex.viewer.report.export.urf;

import model.BorderInfo;
import model.CellBorders;
import model.ColorInfo;
import model.FontStyleInfo;
import model.ImageInfo;
import model.ItemList;
import model.ReportItem;
import model.ReportPage;
import model.SubBlockItem;
import model.XmlAttributes;

import styles.StyleEntry;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * URF 문서의 내용: 페이지들과 공유 표(폰트 F, 색 C, 테두리 B, 스타일 S, 이미지 I), 용지 크기와 여백, 머리글/바닥글.
 * XML은 &lt;Doc 속성&gt; 아래에 표 레코드(Font, Color, Border, Style, Image)와 Page 요소가 온다.
 */
public class ReportContent extends XmlAttributes {
	public String basePath = "";

	public boolean compactOutput = false;

	public boolean keepImages = false;

	/**
	 * Pages still held in memory; the first one is page pageOffset + 1.
	 */
	private final Vector pages = new Vector();

	/** clearPages로 비운 앞쪽 페이지 수: 페이지 번호는 이어진다. */
	private int pageOffset = 0;

	/**
	 * Record key to record object.
	 */
	private final Hashtable records = new Hashtable();

	/**
	 * Keys in insertion order; all writers emit records in this order, so a record comes after any
	 * record it refers to when it was added through the add methods.
	 */
	private final Vector recordKeys = new Vector();

	/**
	 * Record signature to key, used by register to find an identical record already stored.
	 */
	private final Hashtable signatures = new Hashtable();

	/**
	 * Keys already sent by writeEntry in the current stream, so each record is written once per
	 * stream.
	 */
	private Hashtable streamed = new Hashtable();

	private String sectionName = "";

	private boolean sectionSplit = false;

	public ReportContent() {
		super("Doc");
	}

	/** URF의 Doc 요소를 읽는다. basePath는 이미지 파일 등을 찾을 폴더(구분자로 끝남). */
	public static ReportContent load(Element root, String basePath) {
		// readFrom copies the Doc element's own attributes before the children are read.
		ReportContent c = new ReportContent();
		c.readFrom(root);
		c.basePath = basePath;
		List children = root.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Element e = (Element) children.get(i);
			String n = e.getName();
			XmlAttributes rec = null;
			// Children with other names are ignored.
			if (n.equals("Page")) {
				c.pages.add(ReportPage.load(e));
			} else if (n.equals("Font")) {
				rec = new FontStyleInfo();
			} else if (n.equals("Color")) {
				rec = new ColorInfo();
			} else if (n.equals("Border")) {
				rec = new BorderInfo();
			} else if (n.equals("Style")) {
				rec = new CellBorders();
			} else if (n.equals("Image")) {
				rec = new ImageInfo();
			}
			if (rec != null) {
				rec.readFrom(e);
				// Stored records keep the keys from the file, and their signatures are indexed so
				// later add calls reuse them.
				c.records.put(rec.get("key"), rec);
				c.recordKeys.add(rec.get("key"));
				c.signatures.put(rec.signature(), rec.get("key"));
			}
		}
		return c;
	}

	// ---------------------------------------------------------------
	// 용지, 여백, 머리글/바닥글
	// ---------------------------------------------------------------
	public final void setWidth(int v) { set("width", v); }
	public final int getWidth() { return intValue("width"); }
	public final void setHeight(int v) { set("height", v); }
	public final int getHeight() { return intValue("height"); }
	public final void setTopMargin(int v) { set("top", v); }
	public final int getTopMargin() { return intValue("top"); }
	public final void setBottomMargin(int v) { set("bottom", v); }
	public final int getBottomMargin() { return intValue("bottom"); }
	public final void setLeftMargin(int v) { set("left", v); }
	public final int getLeftMargin() { return intValue("left"); }
	public final void setRightMargin(int v) { set("right", v); }
	public final int getRightMargin() { return intValue("right"); }
	public final void setHeaderHeight(int v) { set("headerHeight", v); }
	public final int getHeaderHeight() { return intValue("headerHeight"); }
	public final void setFooterHeight(int v) { set("footerHeight", v); }
	public final int getFooterHeight() { return intValue("footerHeight"); }
	public final void setSpacingX(double v) { set("spacingX", v); }
	public final double getSpacingX() { return doubleValue("spacingX"); }
	public final void setSpacingY(double v) { set("spacingY", v); }
	public final double getSpacingY() { return doubleValue("spacingY"); }
	public final void setHeaderText(String v) { set("header", v); }
	public final String getHeaderText() { return get("header"); }
	public final void setFooterText(String v) { set("footer", v); }
	public final String getFooterText() { return get("footer"); }
	public final void setInfoText(String v) { set("info", v); }
	public final String getInfoText() { return get("info"); }
	public final void setTitle(String v) { set("title", v); }
	public final String getTitle() { return get("title"); }
	public final void setPaperColor(Color v) { set("paperColor", v); }
	public final void setImageFolder(String v) { set("imageFolder", v); }
	public final void setExcelMode(boolean v) { set("excel", v); }
	public final boolean isExcelMode() { return flag("excel"); }

	/** 내용은 뷰어를 읽지 않는다. */
	public final void setViewer(UbiViewer viewer) {
	}

	// ---------------------------------------------------------------
	// 페이지
	// ---------------------------------------------------------------
	/** 1부터 세는 페이지; 없거나 clearPages로 비운 페이지는 null */
	public final ReportPage getPage(int pageNo) {
		// With pageOffset 10, page 12 is index 1, while page 5 gives null because it was cleared.
		int idx = pageNo - 1 - pageOffset;
		if (idx < 0 || idx >= pages.size()) {
			return null;
		}
		return (ReportPage) pages.get(idx);
	}

	/** 만든 페이지 수 (clearPages로 비운 페이지 포함) */
	public final int getPageCount() {
		return pageOffset + pages.size();
	}

	/** 페이지 수를 맞춘다: 모자라면 빈 페이지를 붙이고 넘치면 뒤에서 뺀다. */
	public final void setPageCount(int count) {
		// New pages take numbers after the current count, so growing from 3 to 5 adds pages 4 and
		// 5.
		while (getPageCount() < count) {
			newPage();
		}
		// Removal stops when no pages are held, so pages already cleared are never removed.
		while (getPageCount() > count && pages.size() > 0) {
			pages.remove(pages.size() - 1);
		}
	}

	/** 새 페이지를 끝에 붙이고 돌려준다. 그리는 항목은 이 페이지에 쌓인다. */
	public final ReportPage newPage() {
		ReportPage p = new ReportPage();
		// The number is fixed now; finishLayout renumbers after pages are inserted.
		p.set("number", getPageCount() + 1);
		// Size and margins are copied when the page is made, so later calls to setWidth and the
		// like do not change existing pages.
		p.set("left", getLeftMargin());
		p.set("top", getTopMargin());
		p.set("width", getWidth());
		p.set("height", getHeight());
		// The section name is kept for every later page until addSection changes it.
		if (!sectionName.equals("")) {
			p.set("name", sectionName);
		}
		// The split mark is consumed by the first new page only.
		if (sectionSplit) {
			p.set("split", Boolean.TRUE);
			sectionSplit = false;
		}
		pages.add(p);
		return p;
	}

	/** 그리고 있는 (마지막) 페이지; 없으면 새로 만든다. */
	public final ReportPage currentPage() {
		// Also runs after clearPages, so drawing can continue on a fresh page numbered after the
		// cleared ones.
		if (pages.size() == 0) {
			return newPage();
		}
		return (ReportPage) pages.get(pages.size() - 1);
	}

	public final void setPageId(int pageId) {
		currentPage().set("id", pageId);
	}

	/** 가진 페이지를 비운다 (스트림으로 이미 내보낸 뒤). 번호는 이어진다. */
	public final void clearPages() {
		// The cleared pages still count, so getPageCount and later page numbers carry on.
		pageOffset += pages.size();
		pages.clear();
	}

	/** 다음 페이지부터 구역 이름을 붙인다. split이면 다음 페이지가 새 구역(파일)의 시작이다. */
	public final void addSection(boolean split, String name) {
		sectionName = name == null ? "" : name;
		sectionSplit = split;
	}

	public final void appendContent(ReportContent other) {
		insertContent(getPageCount(), other);
	}

	/**
	 * other의 페이지를 pageIndex 개의 페이지 뒤에 끼운다. other의 표 레코드는 이 문서의 표로 옮기고 키를 고친다.
	 */
	public final void insertContent(int pageIndex, ReportContent other) {
		// Maps each key of other to the key it gets in this document.
		Hashtable map = new Hashtable();
		for (int i = 0; i < other.recordKeys.size(); i++) {
			String key = (String) other.recordKeys.get(i);
			XmlAttributes rec = (XmlAttributes) other.records.get(key);
			// The record's own references are rewritten before its signature is taken, so a
			// border's colour key already points at this document's colour and matching records
			// dedupe correctly.
			rec.remapKeys(map);
			// The first letter of the old key picks the table: "B3" is registered with prefix "B".
			// The record object itself is moved and given the new key.
			map.put(key, register(rec, key.substring(0, 1)));
		}
		// The index is relative to held pages and clamped: with pageOffset 0, pageIndex 2 inserts
		// after the second page, and indexes beyond the end append.
		int at = Math.max(0, Math.min(pageIndex - pageOffset, pages.size()));
		for (int i = 0; i < other.pages.size(); i++) {
			ReportPage p = (ReportPage) other.pages.get(i);
			// Items and nested sub-block items are remapped too, so every key on the moved page
			// refers to this document's records.
			p.remapKeys(map);
			remap(p.getItems(), map);
			remap(p.getSubBlocks(), map);
			pages.add(at + i, p);
		}
	}

	private static void remap(ItemList list, Hashtable map) {
		for (int i = 0; i < list.size(); i++) {
			ReportItem item = (ReportItem) list.get(i);
			item.remapKeys(map);
			if (item instanceof SubBlockItem) {
				remap(((SubBlockItem) item).getItems(), map);
			}
		}
	}

	/** 합치거나 끼운 뒤 페이지 번호를 차례대로 다시 매긴다. */
	public final void finishLayout() {
		// Numbers continue from the cleared pages, so after inserts they run pageOffset + 1
		// upward.
		for (int i = 0; i < pages.size(); i++) {
			((ReportPage) pages.get(i)).set("number", pageOffset + i + 1);
		}
	}

	// ---------------------------------------------------------------
	// 공유 표
	// ---------------------------------------------------------------
	/** 같은 레코드가 있으면 그 키, 없으면 prefix+번호로 넣는다 (이미지는 늘 새로). */
	private String register(XmlAttributes rec, String prefix) {
		// Identical content gives the same signature, so a second addFont("Dialog", 0, 10) returns
		// the first key.
		String sig = rec.signature();
		String key = (String) signatures.get(sig);
		// Image records never reuse a key, but the signature index is still moved to the newest
		// one below.
		if (key != null && !(rec instanceof ImageInfo)) {
			return key;
		}
		// Numbers are shared by all prefixes: in an empty table addBorder(1, 0, red) registers
		// colour "C1" first and then border "B2".
		int n = recordKeys.size() + 1;
		while (records.containsKey(prefix + n)) {
			n++;
		}
		key = prefix + n;
		rec.set("key", key);
		records.put(key, rec);
		recordKeys.add(key);
		signatures.put(sig, key);
		return key;
	}

	public final String addFont(String name, int style, int size) {
		FontStyleInfo f = new FontStyleInfo();
		f.set("name", name);
		f.set("style", style);
		f.set("size", size);
		return register(f, "F");
	}

	/** null이면 "" (색 없음) */
	public final String addColor(Color color) {
		if (color == null) {
			return "";
		}
		ColorInfo c = new ColorInfo();
		c.set("value", color);
		return register(c, "C");
	}

	public final String addBorder(int width, int style, Color color) {
		BorderInfo b = new BorderInfo();
		b.set("width", width);
		b.set("style", style);
		// The colour is registered before the border, which keeps it ahead in recordKeys.
		b.set("colorKey", addColor(color));
		return register(b, "B");
	}

	/** L,R,T,B,DD,DU → StyleEntry 표를 스타일 레코드로 넣는다. null이면 "" */
	public final String addStyle(Hashtable sides) {
		if (sides == null) {
			return "";
		}
		CellBorders cb = new CellBorders();
		// Pairs of side code and attribute name; sides that are absent or have type -1 are left
		// unset.
		String[] names = { "T", "topKey", "B", "bottomKey", "L", "leftKey", "R", "rightKey", "DD", "diagonal1Key",
				"DU", "diagonal2Key" };
		for (int i = 0; i < names.length; i += 2) {
			StyleEntry se = (StyleEntry) sides.get(names[i]);
			if (se != null && se.getType() > -1) {
				// The StyleEntry width is truncated to an int.
				cb.set(names[i + 1], addBorder((int) se.getWidth(), se.getType(), se.getColor()));
			}
		}
		return register(cb, "S");
	}

	public final String addImage(ImageInfo info) {
		return register(info, "I");
	}

	public final FontStyleInfo getFontStyle(String key) {
		Object o = records.get(key);
		if (o instanceof FontStyleInfo) {
			return (FontStyleInfo) o;
		}
		// An unknown key gives a Dialog 10 default that is not added to the table.
		FontStyleInfo f = new FontStyleInfo();
		f.set("name", "Dialog");
		f.set("size", 10);
		return f;
	}

	public final ColorInfo getColorInfo(String key) {
		Object o = records.get(key);
		return o instanceof ColorInfo ? (ColorInfo) o : null;
	}

	/** 없는 키는 선 없음(style -1, 두께 0) */
	public final BorderInfo getBorderInfo(String key) {
		Object o = records.get(key);
		if (o instanceof BorderInfo) {
			return (BorderInfo) o;
		}
		// The fallback is not registered, so a missing key is drawn as no line.
		BorderInfo b = new BorderInfo();
		b.set("style", -1);
		return b;
	}

	public final CellBorders getCellBorders(String styleKey) {
		Object o = records.get(styleKey);
		return o instanceof CellBorders ? (CellBorders) o : new CellBorders();
	}

	public final ImageInfo getImageInfo(String key) {
		Object o = records.get(key);
		return o instanceof ImageInfo ? (ImageInfo) o : null;
	}

	/** 스타일의 여섯 변(L,R,T,B,DD,DU)을 StyleEntry 표로 돌려준다. */
	public final Hashtable getStyleInfo(String styleKey) {
		CellBorders cb = getCellBorders(styleKey);
		Hashtable t = new Hashtable();
		t.put("T", entry(cb.getTop()));
		t.put("B", entry(cb.getBottom()));
		t.put("L", entry(cb.getLeft()));
		t.put("R", entry(cb.getRight()));
		t.put("DD", entry(cb.getDiagonal1()));
		t.put("DU", entry(cb.getDiagonal2()));
		return t;
	}

	private StyleEntry entry(String borderKey) {
		BorderInfo b = getBorderInfo(borderKey);
		ColorInfo c = getColorInfo(b.getColorKey());
		// A border without a stored colour is drawn in black.
		return new StyleEntry(b.getWidth(), c == null ? Color.black : c.toColor(), b.getStyle());
	}

	// ---------------------------------------------------------------
	// 쓰기
	// ---------------------------------------------------------------
	/** root(Doc)에 문서 속성, 표 레코드, 모든 페이지를 넣는다. */
	public final void fillRoot(Element root) {
		// Null makes writePageElement emit only attributes and records, so each page is added once
		// here.
		writePageElement(root, null);
		for (int i = 0; i < pages.size(); i++) {
			root.addContent(((ReportPage) pages.get(i)).toElement());
		}
	}

	/** root(Doc)에 문서 속성, 표 레코드와 한 페이지를 넣는다 (페이지별 파일). */
	public final void writePageElement(Element root, ReportPage page) {
		// Records are written even when only one page follows, so every file is self-contained.
		copyAttributes(root);
		for (int i = 0; i < recordKeys.size(); i++) {
			root.addContent(recordElement((String) recordKeys.get(i)));
		}
		if (page != null) {
			root.addContent(page.toElement());
		}
	}

	/** &lt;Doc ...&gt; 여는 태그, 표 레코드와 페이지들을 쓴다. Doc은 열린 채로 둔다. */
	public final void writeBody(Writer w) throws IOException {
		XMLOutputter out = outputter();
		// The Doc element is left open; the caller must write the closing </Doc>.
		w.write(startTag());
		w.write("\n");
		for (int i = 0; i < recordKeys.size(); i++) {
			w.write(out.outputString(recordElement((String) recordKeys.get(i))));
			w.write("\n");
		}
		for (int i = 0; i < pages.size(); i++) {
			w.write(out.outputString(((ReportPage) pages.get(i)).toElement()));
			w.write("\n");
		}
	}

	/**
	 * 한 페이지를 스트림에 쓴다: first면 &lt;Doc ...&gt; 여는 태그부터, 그 뒤로 아직 쓰지 않은 표 레코드와 페이지.
	 * 닫는 &lt;/Doc&gt;은 스트림을 끝내는 쪽이 쓴다. 쓴 바이트 수를 돌려준다.
	 */
	public final long writeEntry(OutputStream os, ReportPage page, boolean first) throws IOException {
		XMLOutputter out = outputter();
		StringBuffer sb = new StringBuffer();
		if (first) {
			// Starting a stream resets the sent set, so the header and all records are written
			// again for a new stream.
			streamed = new Hashtable();
			sb.append(startTag()).append("\n");
		}
		for (int i = 0; i < recordKeys.size(); i++) {
			String key = (String) recordKeys.get(i);
			// Records added since the previous entry are written ahead of the page, so the page
			// never refers to a record not yet in the stream.
			if (streamed.get(key) == null) {
				streamed.put(key, key);
				sb.append(out.outputString(recordElement(key))).append("\n");
			}
		}
		if (page != null) {
			sb.append(out.outputString(page.toElement())).append("\n");
		}
		// The count is in UTF-8 bytes, matching what is written, not characters.
		byte[] b = sb.toString().getBytes("UTF-8");
		os.write(b);
		return b.length;
	}

	private XMLOutputter outputter() {
		return new XMLOutputter(compactOutput ? Format.getCompactFormat() : Format.getPrettyFormat().setIndent("  "));
	}

	private String startTag() {
		Element doc = new Element("Doc");
		copyAttributes(doc);
		// Expanding empty elements yields "<Doc a="1"></Doc>" instead of "<Doc a="1"/>", so
		// cutting the fixed-length closing tag leaves the open tag.
		String s = new XMLOutputter(Format.getCompactFormat().setExpandEmptyElements(true)).outputString(doc);
		return s.substring(0, s.length() - "</Doc>".length());
	}

	private void copyAttributes(Element root) {
		// The attributes come from the element toElement builds for this object, so the header
		// matches the stored Doc attributes.
		for (Iterator it = toElement().getAttributes().iterator(); it.hasNext();) {
			Attribute a = (Attribute) it.next();
			root.setAttribute(a.getName(), a.getValue());
		}
	}

	/** keepImages면 이름으로 읽은 이미지(type 2)도 픽셀을 함께 쓴다. */
	private Element recordElement(String key) {
		XmlAttributes rec = (XmlAttributes) records.get(key);
		Element e = rec.toElement();
		// Pixel data is added only for type 2 images that are loaded and have no data attribute
		// yet, and only when keepImages is set.
		if (keepImages && rec instanceof ImageInfo && ((ImageInfo) rec).getType() == 2 && e.getAttribute("data") == null
				&& ((ImageInfo) rec).getImage() != null) {
			e.setAttribute("data", XmlAttributes.encodeImage(((ImageInfo) rec).getImage()));
		}
		return e;
	}
}
