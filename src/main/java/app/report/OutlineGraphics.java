/*
 * Records report drawing as elements for a ReportWriter instead of painting pixels. The add and
 * draw methods read the current font, colour, alignment and pen fields set by the setters. They
 * either pass an element straight to writer.drawElement or, for buffered text, queue an
 * ImageElement in a back, front or default list. flush runs computeBoundaries, assignCells,
 * splitSegments and assignSegments on each list in that order; the four share the boundary and
 * cell grid fields, which the next list overwrites. Images are encoded and passed to
 * writer.addImage, most inherited Graphics2D operations do nothing, and colour and font calls go
 * to the wrapped image's graphics.
 */
package app.report;

import com.quadebex.common.util.ArrayUtils;
import com.quadebex.common.util.ImageUtil;

import document.ImageElement;
import document.Pen;
import document.ReportWriter;
import document.Segment;
import document.TextStyle;

import codec.Base64Encoder;

import imaging.ImageBytesEncoder;
import imaging.TiffWriter;

import styles.StyleEntry;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.ByteArrayOutputStream;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;

public class OutlineGraphics extends Graphics2D {

    /**
     * Layer codes compared with the groupId argument of addElementFull and the mode of
     * splitSegments: 0 selects the back lists, 1 the front lists, and every other value, -1 and 2
     * included, falls to the default lists.
     */
    final int LAYER_BACK = 0;
    final int LAYER_FRONT = 1;
    final int LAYER_OVERLAY = 2;
    final int LAYER_DEFAULT = -1;
    final int DIRECTION_LTR = 0;
    final int DIRECTION_RTL = 1;
    /**
     * Element kinds sent to the writer; only SHAPE_TEXT (0) can be buffered, because
     * addElementFull draws any kind above 0 at once.
     */
    final int SHAPE_TEXT = 0;
    final int SHAPE_LINE = 1;
    final int SHAPE_CIRCLE = 2;
    final int SHAPE_RECTANGLE = 3;
    /**
     * Border sides; applyStyleTable walks the same six sides by the string keys L, R, T, B, DD and
     * DU.
     */
    final byte SIDE_LEFT = 0;
    final byte SIDE_RIGHT = 1;
    final byte SIDE_TOP = 2;
    final byte SIDE_BOTTOM = 3;
    final byte SIDE_DIAGONAL_DOWN = 4;
    final byte SIDE_DIAGONAL_UP = 5;
    /**
     * Values setTextStyle accepts as they are; any other value is stored as STYLE_PLAIN.
     */
    final int STYLE_PLAIN = 0;
    final int STYLE_BOLD = 1;
    final int STYLE_ITALIC = 2;
    final int STYLE_UNDERLINED = 3;
    final int STYLE_SUPERSCRIPT = 4;
    final int STYLE_SUBSCRIPT = 5;

    private ReportWriter writer;
    private String fontName;
    private int fontStyle, fontSize;
    private boolean rightToLeft = false;
    private boolean enabled = false;
    /**
     * Passed on to every TextStyle and char style; 100 until setFontWeight changes it.
     */
    private int fontWeight = 100;
    private Color borderColor = null;

    /**
     * When false, addElementFull draws every element at once and flush returns without work; when
     * true, text elements wait in the layer lists until flush.
     */
    private boolean buffered;
    /**
     * The item lists hold queued ImageElements and the segment lists hold the Segments that
     * splitSegments builds from them; flush replaces all six with new lists when it is done.
     */
    private ArrayList defaultItems;
    private ArrayList defaultSegments;
    private ArrayList backItems;
    private ArrayList backSegments;
    private ArrayList frontItems;
    private ArrayList frontSegments;
    /**
     * Distinct edge coordinates of the list being flushed, as ArrayUtils.unique returns them; null
     * when computeBoundaries got an empty list.
     */
    private int[] boundaryX = null;
    private int[] boundaryY = null;
    /**
     * Flat grid of xCells by yCells cells, indexed column * yCells + row, holding the element that
     * covers each cell or null for an empty cell.
     */
    private ImageElement[] cellGrid = null;
    private int cellCount;
    private int xCells = 0, yCells = 0;

    private int horizontalAlign;
    private int verticalAlign;
    public Image image;
    public Graphics2D graphics;
    private Color background;
    private Color foreground;
    private boolean fillBackground;
    private int spacing;
    private boolean underlined;
    private int pageWidth;
    private int indent;
    private Insets margin;
    private Pen style;
    /**
     * lineWidth and lineType build the Pen for lines, circles and rectangles; dashed is a flag
     * that setDashStyle reads once and then clears.
     */
    private int lineWidth = 1, lineType = 1, dashed;
    private int styleId, blockId, textId;
    private Color shadowColor;
    private Color outlineColor;
    private boolean strikeThrough = false;
    private boolean wrapText = false;
    /**
     * Collected by appendText; it starts as the "" literal, which appendText tests by identity to
     * decide whether to join with a newline.
     */
    private String text = "";
    private int tag;
    private int mode;
    private int kind;
    private int groupId;
    private int offset;
    private int offsetY;

    /**
     * Takes the graphics of the given image, so image must not be null; color and font calls are
     * later forwarded to that graphics. The lists are created here, and the remaining fields get
     * the defaults the add methods use until a setter changes them.
     */
    public OutlineGraphics(ReportWriter writer, Image image, boolean bufferFlag) {
        this.image = image;
        this.graphics = (Graphics2D) this.image.getGraphics();
        buffered = bufferFlag;
        defaultItems = new ArrayList();
        defaultSegments = new ArrayList();
        backItems = new ArrayList();
        backSegments = new ArrayList();
        frontItems = new ArrayList();
        frontSegments = new ArrayList();

        this.writer = writer;
        // A fixed default font name, with plain style (0) and size 10, used until setTextStyle
        // runs.
        this.fontName = "바탕";
        this.fontStyle = 0;
        this.fontSize = 10;

        horizontalAlign = 0;
        verticalAlign = 0;
        foreground = Color.black;
        background = Color.white;
        fillBackground = true;
        spacing = 0;
        underlined = false;
        pageWidth = 120;
        styleId = 1;
        blockId = 0;
        textId = 0;
        indent = 0;
        margin = new Insets(1, 1, 1, 1);
        // The shared pen for text elements; applyStyleTable changes its sides, and buffered
        // elements get a copy of it.
        style = new Pen(1.0, 1, Color.black);
        groupId = 0;
        enabled = false;
        offset = 0;
        offsetY = 0;
    }

    /**
     * Stores the font name and size as given; a style from 0 to 5 is kept and anything else
     * becomes 0. For example, 7 is stored as 0.
     */
    public final void setTextStyle(String fontName, int fontStyle, int fontSize)
    {
        this.fontName = fontName;
        this.fontSize = fontSize;

        switch(fontStyle)
        {
        case 0:
            this.fontStyle = 0;
            break;
        case 1:
            this.fontStyle = 1;
            break;
        case 2:
            this.fontStyle = 2;
            break;
        case 3:
            this.fontStyle = 3;
            break;
        case 4:
            this.fontStyle = 4;
            break;
        case 5:
            this.fontStyle = 5;
            break;
        default:
            this.fontStyle = 0;
        }
    }

    /**
     * Maps the caller's code to the writer's code: 0 becomes 1, 1 becomes 3, 2 stays 2 and
     * anything else becomes 0. addElementFull applies the same mapping when applyAlign is 1.
     */
    public final void setHorizontalAlign(int align)
    {
        switch(align)
        {
        case 0:
            horizontalAlign = 1;
            break;
        case 1:
            horizontalAlign = 3;
            break;
        case 2:
            horizontalAlign = 2;
            break;
        default:
            horizontalAlign = 0;
        }
    }

    public final int getHorizontalAlign() { return horizontalAlign; }

    /**
     * Maps 0 to 1, 1 to 2 and 2 to 3, and anything else to 1; note that addElementFull maps vAlign
     * the other way round, 0 to 3 and 2 to 1.
     */
    public final void setVerticalAlign(int align)
    {
        switch(align)
        {
        case 0:
            verticalAlign = 1;
            break;
        case 1:
            verticalAlign = 2;
            break;
        case 2:
            verticalAlign = 3;
            break;
        default:
            verticalAlign = 1;
        }
    }

    public final boolean isEnabled() { return enabled; }

    public final void setEnabled(boolean enabled) { this.enabled = enabled; }

    public final void setFontWeight(int fontWeight) { this.fontWeight = fontWeight; }

    /**
     * Every addImage overload ends in the eight-argument form; an empty type is later treated as
     * PNG.
     */
    public final int addImage(double x1, double y1, double x2, double y2, Image image, boolean keepRatio, int groupId)
    {
        return addImage(x1, y1, x2, y2, image, keepRatio, "", groupId);
    }

    /**
     * Turns the image into a BufferedImage, writes it to bytes in the chosen format, turns the
     * bytes into text and registers that text with the writer. It returns the writer's id, or -1
     * when no bytes were produced. A plain Image is first drawn into a new BufferedImage whose
     * pixel type follows the type: png keeps an alpha channel, gif gets indexed colour and any
     * other type gets plain RGB. This needs the image's size to be known through getWidth(null)
     * and getHeight(null).
     */
    public final int addImage(double x1, double y1, double x2, double y2, Image image, boolean keepRatio, String type, int groupId)
    {
        int pageNo = writer.getPageNo();
        String version = writer.getVersion();
        byte[] imageBuffer = null;
        BufferedImage byteImage = null;

        if (image != null) {
            if (!(image instanceof BufferedImage)) {
                if (type.equalsIgnoreCase("png")) {
                    byteImage = new BufferedImage(image.getWidth(null), image.getHeight(null),  BufferedImage.TYPE_INT_ARGB);
                } else if (type.equalsIgnoreCase("gif")) {
                    byteImage = new BufferedImage(image.getWidth(null), image.getHeight(null),  BufferedImage.TYPE_BYTE_INDEXED);
                } else {
                    byteImage = new BufferedImage(image.getWidth(null), image.getHeight(null),  BufferedImage.TYPE_INT_RGB);
                }

                byteImage.createGraphics().drawImage(image, null, null);

                ImageUtil.optimize(byteImage);
            } else {
                byteImage = (BufferedImage) image;
            }
        }

        // Binary 데이터를 HEX 문자열로 변환
        String sBinary = "";
        // This is false only when no image was passed, since byteImage is then null; in that case
        // the else branch hands null to ImageBytesEncoder.
        if (byteImage instanceof BufferedImage) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();

                // Decides the output format. An empty type becomes PNG, and tif in any case is
                // kept and written by TiffWriter. Any other type is kept only when ImageIO's
                // reader format names contain it exactly, so the check is case-sensitive;
                // otherwise it becomes PNG.
                if ("".equals(type)) {
                    type = "PNG";
                } else {
                    if (type.equalsIgnoreCase("tif") || Arrays.asList(ImageIO.getReaderFormatNames()).contains(type)) {
                        ;
                    } else {
                        type = "PNG";
                    }
                }

                if (type.equalsIgnoreCase("tif")) {
                    TiffWriter.save(byteImage, baos);
                } else {
                    ImageIO.write(byteImage, type, baos);
                }

                imageBuffer = baos.toByteArray();

                // The 2002 version wants hex text: each byte becomes two lowercase digits by
                // adding 0x100 and dropping the leading 1. For example, byte -1 gives 0x1ff,
                // written as 1ff, and ends as ff; byte 10 gives 10a and ends as 0a. Every other
                // version gets Base64.
                if (version.equals("2002")) {
                    for (int i2 = 0; i2 < imageBuffer.length; i2++) {
                        sBinary += Integer.toString((imageBuffer[i2] & 0x00ff) + 0x100,
                            16).substring(1);
                    }
                } else if (imageBuffer != null) {
                    sBinary = (new Base64Encoder()).encode(imageBuffer);
                }
            } catch (Exception e) {
                // A failure is only printed; if it happens before toByteArray, imageBuffer stays
                // null and the method returns -1.
                System.out.println("Warning[HML DrawImage] : " + e.toString());
            } finally {
                try {
                    if (baos != null) {
                        baos.close();
                    }
                } catch (Exception e) {
                }
            }
        } else {
            ImageBytesEncoder oEncoder = new ImageBytesEncoder(byteImage);
            imageBuffer = oEncoder.encode(oEncoder.getData());

            if (imageBuffer != null && version.equals("2002")) {
                for (int i2 = 0; i2 < imageBuffer.length; i2++) {
                    sBinary += Integer.toString((imageBuffer[i2] & 0x00ff) + 0x100, 16).substring(1);
                }
            } else if (imageBuffer != null) {
                sBinary = (new Base64Encoder()).encode(imageBuffer);
            }
        }

        int ID = -1;

        if (imageBuffer != null) {
            // In the BufferedImage branch the type is never empty by now; an empty type can only
            // reach here from the branch for a missing image, and PNG is sent in its place.
            if (!"".equalsIgnoreCase(type)) {
                // Coordinates are cut to int. The current text pen and the current horizontal
                // alignment go along with the image, so an earlier call with applyAlign 1 changes
                // how images align.
                ID = writer.addImage(pageNo, (int) x1, (int) y1, (int) x2, (int) y2, type.toUpperCase(),
                        sBinary, sBinary.length(), style, getHorizontalAlign(), keepRatio, groupId);
            } else {
                ID = writer.addImage(pageNo, (int) x1, (int) y1, (int) x2, (int) y2, "PNG", sBinary,
                        sBinary.length(), style, getHorizontalAlign(), keepRatio, groupId);
            }
        }

        return ID;
    }

    public final int addImage(double x1, double y1, double x2, double y2, Image image, int groupId)
    {
        return addImage(x1, y1, x2, y2, image, false, "", groupId);
    }

    public final int addImage(double x1, double y1, double x2, double y2, Image image, String type, int groupId)
    {
        return addImage(x1, y1, x2, y2, image, false, type, groupId);
    }

    /**
     * A plain text element with no style runs, no indents, hAlign 1 and applyAlign 0, so the
     * stored alignment is unchanged. It goes to the default layer and keeps the tag from getTag.
     */
    public final void addText(double x1, double y1, double x2, double y2, String content)
    {
        addElement(SHAPE_TEXT, x1, y1, x2, y2, content, null, 0, 0, 0, 0, 0, 0, false, 0, 1, LAYER_DEFAULT);
    }

    /**
     * Builds one TextStyle spanning all of content, which must not be null, from the current text
     * fields. It registers that style as a text run with the writer and then adds the element with
     * the style list. The font style gets 4 added when rightToLeft is set, so bold (1) becomes 5.
     * A mode other than -1 replaces the element's tag when it is buffered, and groupId picks the
     * layer.
     */
    public final void addText(double x1, double y1, double x2, double y2, int mode, String content, int groupId)
    {
        TextStyle baseStyle = new TextStyle();
        baseStyle.setStart(0);
        baseStyle.setLength(content.length());
        baseStyle.setFontName(this.fontName);
        baseStyle.setColor(this.foreground);
        baseStyle.setFontSize(this.fontSize);
        baseStyle.setFontStyle(((this.rightToLeft) ? 4 : 0) + this.fontStyle);
        baseStyle.setFontWeight(this.fontWeight);
        baseStyle.setRightToLeft(this.rightToLeft);
        baseStyle.setShadowColor(this.shadowColor);
        baseStyle.setUnderlined(this.underlined);
        baseStyle.setOutlineColor(this.outlineColor);
        baseStyle.setStrikeThrough(this.strikeThrough);
        baseStyle.setWrapText(this.wrapText);
        baseStyle.setBorderColor(this.borderColor);

        Vector oStyles = new Vector();
        oStyles.add(baseStyle);

        writer.addTextRun(baseStyle.getStart(), baseStyle.getLength(), baseStyle.getFontName(), baseStyle.getFontSize(),
                                      baseStyle.getFontStyle(), baseStyle.getFontWeight(), baseStyle.getColor(),
                                      baseStyle.getShadowColor(), baseStyle.getOutlineColor(),
                                      baseStyle.getBorderColor(), baseStyle.isUnderlined(), baseStyle.isStrikeThrough());

        addElementFull(SHAPE_TEXT, x1, y1, x2, y2, content, oStyles, 0, 0, 0, 0, 0, 0, false, 0, 1, mode, groupId);
    }

    /**
     * The shape name is compared case-sensitively. LINE, CIRCLE and RECTANGLE become kinds above 0
     * and are drawn at once, and the alignment, indent and wrap arguments are dropped for them.
     * Any other name, null included, becomes a text element with one style run over the whole
     * text, which then must not be null.
     */
    public final void addShape(double x1, double y1, double x2, double y2, String text, String shape,
            int textAlign, int lIndent, int rIndent, int tIndent, int bIndent, int applyAlign, boolean autoWrap,
            int vAlign, int hAlign, int groupId)
    {
        if("LINE".equals(shape))
        {
            addElement(SHAPE_LINE, x1, y1, x2, y2, text, null, 0, 0, 0, 0, 0, 0, false, 0, 1, groupId);
        }
        else if("CIRCLE".equals(shape))
        {
            addElement(SHAPE_CIRCLE, x1, y1, x2, y2, text, null, 0, 0, 0, 0, 0, 0, false, 0, 1, groupId);
        }
        else  if("RECTANGLE".equals(shape))
        {
            addElement(SHAPE_RECTANGLE, x1, y1, x2, y2, text, null, 0, 0, 0, 0, 0, 0, false, 0, 1, groupId);
        }
        else
        {
            TextStyle baseStyle = new TextStyle();

            baseStyle.setStart(0);
            baseStyle.setLength(text.length());
            baseStyle.setFontName(this.fontName);
            baseStyle.setColor(this.foreground);
            baseStyle.setFontSize(this.fontSize);
            baseStyle.setFontStyle(((this.rightToLeft) ? 4 : 0) + this.fontStyle);
            baseStyle.setFontWeight(this.fontWeight);
            baseStyle.setRightToLeft(this.rightToLeft);
            baseStyle.setShadowColor(this.shadowColor);
            baseStyle.setUnderlined(this.underlined);
            baseStyle.setOutlineColor(this.outlineColor);
            baseStyle.setStrikeThrough(this.strikeThrough);
            baseStyle.setWrapText(this.wrapText);
            baseStyle.setBorderColor(this.borderColor);

            Vector oStyles = new Vector();
            oStyles.add(baseStyle);

            writer.addTextRun(baseStyle.getStart(), baseStyle.getLength(), baseStyle.getFontName(), baseStyle.getFontSize(),
                                              baseStyle.getFontStyle(), baseStyle.getFontWeight(), baseStyle.getColor(),
                                              baseStyle.getShadowColor(), baseStyle.getOutlineColor(),
                                              baseStyle.getBorderColor(), baseStyle.isUnderlined(), baseStyle.isStrikeThrough());

            addElement(SHAPE_TEXT, x1, y1, x2, y2, text, oStyles, textAlign, lIndent, rIndent, tIndent, bIndent,
              applyAlign, autoWrap, vAlign, hAlign, groupId);
        }
    }

    /**
     * Forwards with mode -1, so a buffered element keeps the tag from getTag.
     */
    private void addElement(int kind, double x1, double y1, double x2, double y2, String text, Vector styles, int textAlign,
            int lIndent, int rIndent, int tIndent, int bIndent, int applyAlign, boolean autoWrap, int vAlign,
            int hAlign, int groupId)
    {
        addElementFull(kind, x1, y1, x2, y2, text, styles, textAlign, lIndent, rIndent, tIndent,
                bIndent, applyAlign, autoWrap, vAlign, hAlign, -1, groupId);
    }

    /**
     * Either draws the element at once or queues it for flush. When applyAlign is 1, hAlign and
     * vAlign overwrite the stored alignment fields, so the change outlasts this call and later
     * elements and images inherit it; codes outside the listed cases leave the field as it was.
     */
    private void addElementFull(int kind, double x1, double y1, double x2, double y2, String text, Vector styles,
            int textAlign, int lIndent,
            int rIndent, int tIndent, int bIndent, int applyAlign, boolean autoWrap, int vAlign, int hAlign,
            int mode, int groupId)
    {
        double lineSpacing;
        Color borderColor;
        int pageNo = writer.getPageNo();

        if (applyAlign == 1) {
            switch (hAlign) {
            case 0:
                horizontalAlign = 1;
                break;
            case 1:
                horizontalAlign = 3;
                break;
            case 2:
                horizontalAlign = 2;
                break;
            case 3:
                horizontalAlign = 0;
                break;
            }

            switch (vAlign) {
            case 0:
                verticalAlign = 3;
                break;
            case 1:
                verticalAlign = 2;
                break;
            case 2:
                verticalAlign = 1;
                break;
            }
        }

        // Lines, circles and rectangles get a new Pen from lineWidth, lineType and foreground,
        // while text gets the shared pen. blockId, textId and margin are whatever the last
        // buffered text call left, and they start as 0 and insets of 1. The offsets are passed
        // only on this path.
        if (!buffered || kind > 0) {
            writer.drawElement(kind, pageNo, (int) x1, (int) y1, (int) x2, (int) y2, text, pageWidth,
                    lIndent, rIndent, tIndent, bIndent, blockId, kind > 0 ? new Pen(lineWidth, lineType, foreground) : style,
                    textId, background, foreground, fillBackground,
                    getKind(), indent, applyAlign, horizontalAlign, verticalAlign, margin, getGroupId(),
                    getTag(), getMode(), isEnabled(), this.offsetY, this.offset, groupId);
        } else {
            // ratio is the font size plus textAlign as a percentage of the font size. For example,
            // size 10 with textAlign 2 gives 12 / 10 * 100 = 120; a textAlign of 0 or less leaves
            // 100. The double cast keeps 12 / 10 from being cut to 1.
            int ratio = 100;
            if (textAlign > 0)
                ratio = (int) (((double) (fontSize + textAlign) / fontSize) * 100);

            // Reuses an existing paragraph style when the writer finds one with the same settings
            // and adds one only on -1; the border style below follows the same find-or-add
            // pattern.
            blockId = writer.findParagraphStyle(horizontalAlign, verticalAlign, ratio, lIndent, rIndent, autoWrap);
            if (blockId == -1) {
                blockId = writer.addParagraphStyle(horizontalAlign, verticalAlign, ratio, lIndent, rIndent, autoWrap);
            }

            // The char style is added on every buffered call without a lookup. It uses the
            // borderColor field, not the local variable of the same name, which holds the pen's
            // line or pattern colour.
            textId = writer.addCharStyle(fontName, fontStyle, fontSize, foreground, this.borderColor, this.rightToLeft,
                    shadowColor, underlined, outlineColor, fontWeight, strikeThrough, wrapText);

            // a positive pattern type takes the pattern's spacing and color
            lineSpacing = style.getLineSpacing();
            if (style.getPatternType() > 0) {
                lineSpacing = style.getPatternSpacing();
            }

            borderColor = style.getLineColor();
            if (style.getPatternType() > 0) {
                borderColor = style.getPatternColor();
            }

            styleId = writer.findBorderStyle(0, style.getLineType(), style.getLineWidth(), style.getLineCount(),
                    style.getLineGap(), style.getPatternType(), style.getPatternWidth(), style.getPatternCount(),
                    style.getPatternGap(), style.getStartArrow(),
                    style.getEndArrow(), style.getArrowSize(), lineSpacing, foreground,
                    style.getShadowType(), style.getShadowWidth(), style.getShadowOffsetX(), style.getShadowOffsetY(),
                    borderColor, background, fillBackground);

            if (styleId == -1) {
                styleId = writer.addBorderStyle(0,
                        style.getLineType(), style.getLineWidth(), style.getLineCount(),
                        style.getLineGap(), style.getPatternType(), style.getPatternWidth(), style.getPatternCount(),
                        style.getPatternGap(), style.getStartArrow(), style.getEndArrow(), style.getArrowSize(), lineSpacing,
                        foreground, style.getShadowType(), style.getShadowWidth(), style.getShadowOffsetX(),
                        style.getShadowOffsetY(),
                        borderColor, background, fillBackground);
            }

            // These writes change the margin this instance keeps (the unbuffered path passes it on);
            // the buffered element takes its own copy.
            margin.left = lIndent;
            margin.right = rIndent;
            margin.top = tIndent;
            margin.bottom = bIndent;

            // The pen is copied, so later changes to the shared style, such as applyStyleTable, do
            // not reach an element already queued.
            ImageElement item = new ImageElement(kind, pageNo, (int) x1, (int) y1, (int) x2, (int) y2,
                    text, ratio, styles, blockId,
                    new Pen(style), textId, styleId, background, foreground,
                    fillBackground, getKind(), indent, applyAlign,
                    horizontalAlign, verticalAlign, (Insets) margin.clone(), getGroupId(),
                    getTag(), getMode(), isEnabled());

            // A mode other than -1, which only addText with a mode supplies, replaces the tag the
            // element took from getTag.
            if (mode != -1) {
                item.setTag(mode);
            }

            // groupId picks the list: 0 back, 1 front, anything else default.
            if (groupId == LAYER_BACK)
                backItems.add(item);
            else if (groupId == LAYER_FRONT)
                frontItems.add(item);
            else
                defaultItems.add(item);
        }
    }

    /**
     * Drops one trailing newline and stores the shortened text back in the field, so the change
     * outlasts the call. For example, a\nb\n becomes a\nb. Because appendText puts the newline
     * before each later value, a trailing newline only appears when an appended value itself ends
     * in one.
     */
    public final String getText()
    {
        if (this.text != null && this.text.length() > 0) {
            if (this.text.charAt(this.text.length() - 1) == '\n') {
                this.text = this.text.substring(0, this.text.length() - 1);
            }
        }

        return this.text;
    }

    /**
     * Turns each non-empty queue into segments and sends them to the writer with their layer code,
     * first default, then back, then front. Each layer runs the four grid steps in order, because
     * they share boundaryX, boundaryY, cellGrid, xCells and yCells and the next layer overwrites
     * them. All lists are replaced at the end, so a second flush with nothing queued sends
     * nothing.
     */
    public final void flush()
    {
        if (!buffered) {
            return;
        }

        Segment item;
        int pageNo = writer.getPageNo();

        if (defaultItems != null && defaultItems.size() > 0) {
            computeBoundaries(defaultItems);
            assignCells(defaultItems);
            splitSegments(LAYER_DEFAULT);
            assignSegments(defaultSegments);

            for (int i = 0; i < defaultSegments.size(); i++) {
                item = (Segment) defaultSegments.get(i);
                writer.addSegment(pageNo, item, LAYER_DEFAULT);
            }
        }

        if (backItems != null && backItems.size() > 0) {
            computeBoundaries(backItems);
            assignCells(backItems);
            splitSegments(LAYER_BACK);
            assignSegments(backSegments);

            for (int i = 0; i < backSegments.size(); i++) {
                item = (Segment) backSegments.get(i);
                writer.addSegment(pageNo, item, LAYER_BACK);
            }
        }

        if (frontItems != null && frontItems.size() > 0) {
            computeBoundaries(frontItems);
            assignCells(frontItems);
            splitSegments(LAYER_FRONT);
            assignSegments(frontSegments);

            for (int i = 0; i < frontSegments.size(); i++) {
                item = (Segment) frontSegments.get(i);
                writer.addSegment(pageNo, item, LAYER_FRONT);
            }
        }

        defaultItems = new ArrayList();
        backItems = new ArrayList();
        frontItems = new ArrayList();
        defaultSegments = new ArrayList();
        backSegments = new ArrayList();
        frontSegments = new ArrayList();
    }

    /**
     * Collects the left and right edges (x and x + width) and the top and bottom edges of every
     * element, growing the arrays by two slots for each element. ArrayUtils.unique then removes
     * duplicates. For example, elements spanning x 0 to 10 and 10 to 30 give 0, 10, 10 and 30,
     * which reduce to three boundaries and thus two columns. The unique values come back as
     * objects and are read back as int through their text form.
     */
    public final void computeBoundaries(ArrayList nodes)
    {
        if (nodes.size() < 1) {
            boundaryX = null;
            boundaryY = null;
            return;
        }

        int[] xAndx = null, temp;
        int count = 0, tempCount;
        int[] yAndy = null, tempY;
        int countY = 0, tempCountY;
        ImageElement item;
        for (int i = 0; i < nodes.size(); i++) {
            item = (ImageElement) nodes.get(i);

            tempCount = count + 2;
            temp = new int[tempCount];
            tempCountY = countY + 2;
            tempY = new int[tempCountY];

            if (xAndx != null) {
                System.arraycopy(xAndx, 0, temp, 0, xAndx.length);
            }

            temp[count] = item.getX();
            temp[count + 1] = item.getX() + item.getWidth();
            xAndx = temp;
            count = tempCount;

            if (yAndy != null) {
                System.arraycopy(yAndy, 0, tempY, 0, yAndy.length);
            }

            tempY[countY] = item.getY();
            tempY[countY + 1] = item.getY() + item.getHeight();
            yAndy = tempY;
            countY = tempCountY;
        }

        Object[] uniqX = ArrayUtils.unique(xAndx).toArray();
        Object[] uniqY = ArrayUtils.unique(yAndy).toArray();

        boundaryX = new int[uniqX.length];

        for (int i = 0; i < uniqX.length; i++)
        {
            boundaryX[i] = (new Integer(uniqX[i].toString())).intValue();
        }

        boundaryY = new int[uniqY.length];

        for (int i = 0; i < uniqY.length; i++)
            boundaryY[i] = (new Integer(uniqY[i].toString())).intValue();
    }

    /**
     * Linear search for an exact match, giving the first index or -1.
     */
    private int indexOf(int[] nums, int num)
    {
        int result = -1;

        for (int i = 0; i < nums.length; i++) {
            if (nums[i] == num) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Must follow computeBoundaries on the same list, because each element's edges are then sure
     * to be in the boundary arrays and indexOf does not return -1. It builds one cell fewer than
     * there are boundaries in each direction; for example, 3 x and 3 y boundaries give 2 * 2 = 4
     * cells.
     */
    public final void assignCells(ArrayList nodes)
    {
        if (boundaryX == null || boundaryY == null) {
            return;
        }

        xCells = boundaryX.length - 1;
        yCells = boundaryY.length - 1;
        cellCount = xCells * yCells;
        cellGrid = new ImageElement[cellCount];

        for (int i = 0; i < xCells; i++) {
            for (int j = 0; j < yCells; j++)
                { cellGrid[i * yCells + j] = null; }
        }

        ImageElement item;

        int x0, y0, xw, yh, startCol, endCol, startRow, endRow;

        // Each element fills the cells from its start column and row up to, but not including, its
        // end column and row. A later element overwrites an earlier one in shared cells. An
        // element of zero width or height fills no cell but still gets its column and row set.
        for (int i = 0; i < nodes.size(); i++) {
            item = (ImageElement) nodes.get(i);

            x0 = item.getX();
            y0 = item.getY();
            xw = item.getWidth();
            yh = item.getHeight();

            startCol = indexOf(boundaryX, x0);
            endCol = indexOf(boundaryX, x0 + xw);
            startRow = indexOf(boundaryY, y0);
            endRow = indexOf(boundaryY, y0 + yh);

            item.setColumn(startCol);
            item.setRow(startRow);

            for (int ii = startCol; ii < endCol; ii++) {
                for (int jj = startRow; jj < endRow; jj++)
                    { cellGrid[ii * yCells + jj] = item; }
            }
        }
    }

    /**
     * Groups occupied cells into rectangles row by row. In each row, cells that are not null and
     * sit next to each other form a run, even when they belong to different elements. Each run of
     * the previous row is then compared with the runs of this row. A previous run that joins a
     * current run is marked merged and not emitted, and the current run takes over its start row.
     * Unmerged previous runs are added to the segment list chosen by mode, and the runs left after
     * the last row are added the same way.
     */
    public final void splitSegments( int mode )
    {
        int i, j, k, p1, p2, p1y, p2y;
        int pStart, pEnd, nStart, nEnd;
        boolean isExist;
        Segment currentRun, tempNode = null;
        ArrayList tempNodes, tempNodes2;

        tempNodes = new ArrayList();
        tempNodes2 = new ArrayList();

        for (int jOffset = 0; jOffset < yCells; jOffset++) {
            isExist = false;

            // collect the runs of occupied cells in this row
            for (i = 0; i < xCells; i++) {
                if (cellGrid[i * yCells + jOffset] == null) {
                    isExist = false;
                } else {
                    if (!isExist) {
                        tempNode = new Segment();
                        tempNodes2.add(tempNode);
                        tempNode.addCell(i, jOffset);
                        isExist = true;
                    } else {
                        tempNode.addCell(i, jOffset);
                    }
                }
            }

            // join the runs of the previous row with the runs of this row
            if (tempNodes.size() > 0)
            {
                int tempSize = tempNodes.size();
                // tempSize is fixed before the loop, so parts split off into tempNodes during this
                // row are not compared again; they stay unmerged and are emitted below.
                for (k = 0; k < tempSize; k++) {
                    tempNode = (Segment) tempNodes.get(k);
                    p1 = tempNode.getFirst();
                    p2 = tempNode.getLast();
                    pStart = tempNode.getStartRow();
                    pEnd = tempNode.getEndRow();

                    for (j = 0; j < tempNodes2.size(); j++) {
                        currentRun = (Segment) tempNodes2.get(j);
                        p1y = currentRun.getFirst();
                        p2y = currentRun.getLast();
                        nStart = currentRun.getStartRow();
                        nEnd = currentRun.getEndRow();

                        // Same first and last column means the run simply grows downward. For
                        // example, row 0 run 1..3 and row 1 run 1..3 become one run starting at
                        // row 0, and the row 0 run is dropped. The break ends the search for this
                        // previous run.
                        if (p1 == p1y && p2 == p2y) {
                            currentRun.setStartRow(pStart);
                            tempNode.setMerged(true);
                            break;
                        }

                        // This holds when the runs share a column. Example: previous 2..5 and
                        // current 4..7, or 5..7, pass the test.
                        if (p1 <= p2y && p1y <= p2) {
                            // Walks the columns both runs cover, from the left. The first join
                            // ends the walk: what is left of either run is a run of its own.
                            for (int l = Math.max(p1, p1y); l <= p2 && l <= p2y; l++) {
                                // A join happens only where the same element fills the cell in
                                // both rows, so two different elements stacked on each other stay
                                // apart.
                                if (cellGrid[l * yCells + jOffset] == cellGrid[l * yCells + (jOffset - 1)]) {
                                    tempNode.setMerged(true);
                                    currentRun.setStartRow(pStart);

                                    // Columns of the previous run left of the join are split off
                                    // as their own run with its old rows. For example, previous
                                    // 2..6 joining at column 4 leaves 2..3 as a separate run.
                                    if (l > p1) {
                                        Segment previousPart = new Segment();
                                        previousPart.setFirst(p1);
                                        previousPart.setLast(l - 1);
                                        previousPart.setStartRow(pStart);
                                        previousPart.setEndRow(pEnd);
                                        tempNodes.add(previousPart);
                                        tempNode.setFirst(l);
                                        p1 = tempNode.getFirst();
                                    }

                                    // Likewise, columns of the current run left of the join become
                                    // a new current run, appended to tempNodes2 so that later
                                    // passes of the j loop still compare it.
                                    if (l > p1y) {
                                        Segment currentPart = new Segment();
                                        currentPart.setFirst(p1y);
                                        currentPart.setLast(l - 1);
                                        currentPart.setStartRow(nStart);
                                        currentPart.setEndRow(nEnd);
                                        tempNodes2.add(currentPart);
                                        currentRun.setFirst(l);
                                    }

                                    // Moves l right, up to the previous run's last column, across
                                    // cells in this row that hold the same element as column l, so
                                    // that the join covers that element's full width.
                                    for (int m = l + 1; m <= p2; m++) {
                                        if (cellGrid[l * yCells + jOffset] == cellGrid[m * yCells + jOffset])
                                                    { l = m; }
                                    }

                                    // Columns of the previous run right of the joined element
                                    // remain. The run is cut to them and its merged flag is
                                    // cleared, so a later run can still take them.
                                    // Example: 2..6 joined through column 4 leaves 5..6.
                                    if (l < p2) {
                                        tempNode.setFirst(l + 1);
                                        tempNode.setLast(p2);
                                        tempNode.setStartRow(pStart);
                                        tempNode.setEndRow(pEnd);
                                        tempNode.setMerged(false);
                                        p1 = tempNode.getFirst();
                                        p2 = tempNode.getLast();
                                        pStart = tempNode.getStartRow();
                                        pEnd = tempNode.getEndRow();
                                    }

                                    // The current run is cut at l, and its remainder becomes a new
                                    // run at the end of tempNodes2, which this j loop reaches
                                    // because the size is read again on each pass.
                                    if (l < p2y) {
                                        currentRun.setLast(l);
                                        Segment currentPart = new Segment();
                                        currentPart.setFirst(l + 1);
                                        currentPart.setLast(p2y);
                                        currentPart.setStartRow(nStart);
                                        currentPart.setEndRow(nEnd);
                                        tempNodes2.add(currentPart);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Previous-row runs that did not join anything are finished and go to the back, front
            // or default segment list chosen by mode.
            for (k = 0; k < tempNodes.size(); k++) {
                tempNode = (Segment) tempNodes.get(k);

                if (!tempNode.isMerged()) {
                    if (mode == LAYER_BACK) {
                        backSegments.add(tempNode);
                    } else if (mode == LAYER_FRONT) {
                        frontSegments.add(tempNode);
                    } else {
                        defaultSegments.add(tempNode);
                    }
                }
            }

            // This row's runs, split-off parts included, become the previous runs for the next
            // row.
            tempNodes = new ArrayList();

            for (k = 0; k < tempNodes2.size(); k++) {
                tempNodes.add(tempNodes2.get(k));
            }

            tempNodes2 = new ArrayList();
        }

        // Runs of the last row have no row below them, so every unmerged one is emitted here.
        for (i = 0; i < tempNodes.size(); i++) {
            tempNode = (Segment) tempNodes.get(i);

            if (!tempNode.isMerged()) {
                if (mode == LAYER_BACK) {
                    backSegments.add(tempNode);
                } else if (mode == LAYER_FRONT) {
                    frontSegments.add(tempNode);
                } else {
                    defaultSegments.add(tempNode);
                }
            }
        }
    }

    /**
     * Lets each segment read the grid and boundaries; it must run right after splitSegments, while
     * the grid fields still belong to the same layer.
     */
    public final void assignSegments(ArrayList segments)
    {
        for (int i = 0; i < segments.size(); i++) {
            ((Segment) segments.get(i)).applyGrid(cellGrid, xCells, yCells, boundaryX, boundaryY);
        }
    }

    /**
     * Only the background and the text are cleared; the background becomes null and is passed to
     * the writer as such by later elements. The text returns to the "" literal that appendText
     * tests for.
     */
    public final void reset()
    {
        this.background = null;
        this.text = "";
    }

    /**
     * Before and after a reset the text is the same "" literal, so the first value replaces it;
     * later values are joined with a newline.
     */
    public final void appendText(String value)
    {
        // For example, appendText("a") and then appendText("b") leave a\nb.
        if (this.text == "") {
            this.text = value;
        } else {
            this.text = this.text + '\n' + value;
        }
    }

    /**
     * The only inherited Graphics drawing call that produces output; as a line it is drawn at
     * once, on the default layer.
     */
    public final void drawLine(int x1, int y1, int x2, int y2) {
        addElement(SHAPE_LINE, x1, y1, x2, y2, "", null, 0, 0, 0, 0, 0, 0, false, 0, 1, LAYER_DEFAULT);
    }

    /**
     * Drawn at once with the current lineWidth, lineType and foreground; groupId is passed to the
     * writer as is.
     */
    public final void addRectangle(double x1, double y1, double x2, double y2, int groupId) {
        addElement(SHAPE_RECTANGLE, x1, y1, x2, y2, "", null, 0, 0, 0, 0, 0, 0, false, 0, 1, groupId);
    }

    public final Color getBackground() { return background; }

    public final void setBackground(Color color) { background = color; }

    /**
     * This value goes to the writer and element through getGroupId; it is separate from the
     * groupId argument of the add methods, which picks the layer.
     */
    public final void setGroupId(int value) { groupId = value; }

    public final int getGroupId() { return groupId; }

    /**
     * The offsets reach the writer only for elements drawn at once, never for queued ones.
     */
    public final void setOffset(int value) { offset = value; }

    public final void setOffsetY(int value) { offsetY = value; }

    /**
     * foreground colours text, line pens and char styles; setColor does not change it.
     */
    public final void setForeground(Color val) { foreground = val; }

    /**
     * For queued elements, a mode other than -1 passed to addElementFull replaces this tag.
     */
    public final void setTag(int val) { tag = val; }

    public final int getTag() { return tag; }

    public final void setMode(int val) { mode = val; }

    public final int getMode() { return mode; }

    public final void setKind(int val) { kind = val; }

    public final int getKind() { return kind; }

    public final void setUnderlined(boolean val) { underlined = val; }

    public final void setRightToLeft(boolean val) { this.rightToLeft = val; }

    public final void setShadowColor(Color val) { this.shadowColor = val; }

    public final void setOutlineColor(Color val) { this.outlineColor = val; }

    public final void setBorderColor(Color val) { this.borderColor = val; }

    public final void setStrikeThrough(boolean val) { this.strikeThrough = val; }

    public final void setWrapText(boolean val) { this.wrapText = val; }

    /**
     * Style (URF border style: -1 none, 0 solid, 1 dash, 2 dot, 3 double; setDashed, which a line sets before it, makes
     * solid dashed), width and, with setForeground's colour, the pen of the lines and rectangles that follow.
     */
    public final void setDashed(int val) { dashed = val; }

    /**
     * Worked values: 0 with dashed set gives 1 + 1 = 2; 0 without it gives 1; -1 gives 0; 3 gives
     * 4. dashed is cleared at once, so setDashed affects only the next call.
     */
    public final void setDashStyle(int val) { lineType = (val == 0 && dashed != 0 ? 1 : val) + 1; dashed = 0; }

    /**
     * Only lines, circles and rectangles use this width; text uses the shared pen.
     */
    public final void setLineWidth(int val) { lineWidth = val; }

    /**
     * Item settings the URF drawing code passes on; the writer's elements do not carry them, so they are dropped.
     */
    public final void setRightIndent(int val) { }

    public final void setRotation(int val) { }

    public final void setCharSpacing(int val) { }

    public final void setLineWrap(boolean val) { }

    public final void setLineSpacing(int val) { }

    public final void setOutline(Color val) { }

    public final void setOutlineWidth(int val) { }

    public final void setOutlineStyle(Color val) { }

    public final void setFlagX(int val) { }

    public final void setFlagY(int val) { }

    public final void setThickness(int val) { }

    /**
     * It leaves the lineType field alone; only setDashStyle changes lineType.
     */
    public final void setLineType(int val) { }

    /**
     * A text item's cell: the indents, the second rotation as applyAlign and the side as groupId,
     * in the order of the boolean form; groupId is already held from setGroupId, and wrapping
     * follows setWrapText.
     */
    public final void addShape(double x1, double y1, double x2, double y2, String text, String shape,
            int textAlign, int lIndent, int rIndent, int tIndent, int bIndent, int applyAlign, int groupId,
            int vAlign, int hAlign, int side)
    {
        // Forwards with the wrapText field as autoWrap. side lands in the last slot, which picks
        // the layer: 0 back, 1 front, anything else default. The int groupId argument is not
        // passed on.
        addShape(x1, y1, x2, y2, text, shape, textAlign, lIndent, rIndent, tIndent, bIndent, applyAlign, wrapText,
                vAlign, hAlign, side);
    }

    /**
     * From here the inherited Graphics2D operations record nothing. Getters return null and
     * drawImage returns false, so callers that draw through the Graphics2D interface produce no
     * elements.
     */
    public final void addRenderingHints(Map arg0) { return; }

    public final void clip(Shape arg0) { return; }

    public final void draw(Shape arg0) { return; }

    public final void drawGlyphVector(GlyphVector arg0, float arg1, float arg2) { return; }

    public final boolean drawImage(Image arg0, AffineTransform arg1, ImageObserver arg2) { return false; }

    public final void drawImage(BufferedImage arg0, BufferedImageOp arg1, int arg2, int arg3) { return; }

    public final void drawRenderableImage(RenderableImage arg0, AffineTransform arg1) { return; }

    public final void drawRenderedImage(RenderedImage arg0, AffineTransform arg1) { return; }

    public final void drawString(String str, int x, int y) { return; }

    /**
     * The text is only printed to standard output, not recorded as an element.
     */
    public final void drawString(String text, float x, float y) {
        System.out.println(text);
    }

    public final void drawString(AttributedCharacterIterator arg0, int arg1, int arg2) { return; }

    public final void drawString(AttributedCharacterIterator arg0, float arg1, float arg2) { return; }

    public final void fill(Shape arg0) { return; }

    public final Composite getComposite() { return null; }

    public final GraphicsConfiguration getDeviceConfiguration() { return null; }

    public final FontRenderContext getFontRenderContext() { return null; }

    public final Paint getPaint() { return null; }

    public final Object getRenderingHint(RenderingHints.Key arg0) { return null; }

    public final RenderingHints getRenderingHints() { return null; }

    public final Stroke getStroke() { return null; }

    public final AffineTransform getTransform() { return null; }

    public final boolean hit(Rectangle arg0, Shape arg1, boolean arg2) { return false; }

    public final void rotate(double arg0) { return; }

    public final void rotate(double arg0, double arg1, double arg2) { return; }

    public final void scale(double arg0, double arg1) { return; }

    public final void setComposite(Composite arg0) { return; }

    public final void setPaint(Paint arg0) { return; }

    public final void setRenderingHint(RenderingHints.Key arg0, Object arg1) { return; }

    public final void setRenderingHints(Map arg0) { return; }

    public final void setStroke(Stroke arg0) { return; }

    public final void setTransform(AffineTransform arg0) { return; }

    public final void shear(double arg0, double arg1) { return; }

    public final void transform(AffineTransform arg0) { return; }

    public final void translate(int arg0, int arg1) { return; }

    public final void translate(double arg0, double arg1) { return; }

    public final void clearRect(int arg0, int arg1, int arg2, int arg3) { return; }

    public final void clipRect(int arg0, int arg1, int arg2, int arg3) { return; }

    public final void copyArea(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) { return; }

    /**
     * create returns null, so no derived graphics can be made from this instance.
     */
    public final Graphics create() { return null; }

    public final void dispose() { return; }

    public final void drawArc(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) { return; }

    public final boolean drawImage(Image arg0, int arg1, int arg2, ImageObserver arg3) { return false; }

    public final boolean drawImage(Image arg0, int arg1, int arg2, Color arg3, ImageObserver arg4) { return false; }

    public final boolean drawImage(Image arg0, int arg1, int arg2, int arg3, int arg4, ImageObserver arg5) { return false; }

    public final boolean drawImage(Image arg0, int arg1, int arg2, int arg3, int arg4, Color arg5, ImageObserver arg6) { return false; }

    public final boolean drawImage(Image arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, ImageObserver arg9) { return false; }

    public final boolean drawImage(Image arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, Color arg9, ImageObserver arg10) { return false; }

    public final void drawOval(int arg0, int arg1, int arg2, int arg3) { return; }

    public final void drawPolygon(int[] arg0, int[] arg1, int arg2) { return; }

    public final void drawPolyline(int[] arg0, int[] arg1, int arg2) { return; }

    public final void drawRoundRect(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) { return; }

    public final void fillArc(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) { return; }

    public final void fillOval(int arg0, int arg1, int arg2, int arg3) { return; }

    public final void fillPolygon(int[] arg0, int[] arg1, int arg2) { return; }

    public final void fillRect(int arg0, int arg1, int arg2, int arg3) { return; }

    public final void fillRoundRect(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) { return; }

    public final Shape getClip() { return null; }

    public final Rectangle getClipBounds() { return null; }

    /**
     * Colour and font calls go to the wrapped image's graphics; font metrics are measured there,
     * and none of these change the fields the elements are built from.
     */
    public final Color getColor() { return graphics.getColor(); }

    public final Font getFont() { return graphics.getFont(); }

    public final FontMetrics getFontMetrics(Font arg0) { return graphics.getFontMetrics(arg0); }

    public final void setClip(Shape arg0) { return; }

    public final void setClip(int arg0, int arg1, int arg2, int arg3) { return; }

    public final void setColor(Color arg0) { graphics.setColor(arg0); }

    public final void setFont(Font arg0) { graphics.setFont(arg0); }

    public final void setPaintMode() { return; }

    public final void setXORMode(Color arg0) { return; }

    /**
     * Copies width, colour and type for each of the six sides from the table into the shared text
     * pen, adding 1 to the type; for example, entry type 0 becomes side type 1. Each key must be
     * present, because a missing one leaves e null and the call on it throws NullPointerException.
     * Queued elements already hold a copy of the pen, so only later elements see the change.
     */
    public final void applyStyleTable(Hashtable table) {
        StyleEntry e;
        String[] section = {
            "L",
            "R",
            "T",
            "B",
            "DD",
            "DU"
        };
        for (int i = 0; i < section.length; i++) {
            e = (StyleEntry) table.get(section[i]);
            style.setSideWidth(section[i], e.getWidth());
            style.setSideColor(section[i], e.getColor());
            style.setSideType(section[i], e.getType() + 1);
        }
    }
}
