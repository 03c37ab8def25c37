/*
 * Draws a subset of SVG onto a PdfGraphics canvas while a SAX parser streams the document through
 * this handler. startElement reads each tag's style attribute and then draws rect, path, image and
 * line at once, halving the x, y, width and height values it reads. Text is drawn later, in
 * endElement, from the characters collected in textBuffer and the font chosen at the start tag.
 * The canvas color is shared state: fill, fill-opacity and stroke change it, and it stays in force
 * for child elements until a path ends or a text element closes. Closing a path or a text element
 * restores the color captured by setCanvas, so setCanvas must be called before parsing. main shows
 * that sequence on a built-in sample page.
 */
package svg;

import pdf.PdfGraphics;

import com.quadebex.common.util.ImageUtil;
import com.quadebex.common.util.StrUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import codec.DataUrlDecoder;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SvgParser extends DefaultHandler {
	
	/**
	 * Characters seen since the most recent start tag; endElement reads it as the text of a text
	 * element.
	 */
	private StringBuilder textBuffer;
	/**
	 * Drawing target set by setCanvas; every drawing branch in startElement and endElement uses
	 * it, so it must be set before parsing.
	 */
	private PdfGraphics canvas;
	/**
	 * Position of the text element currently open, set in startElement and cleared in endElement;
	 * null outside a text element.
	 */
	private TextElement textElement;
	private ImageElement imageElement;

	/**
	 * Once true, every later path is drawn with drawPath mode 2 instead of 1; set by setClosed or
	 * by a fill value parseColor cannot read, such as "none", and never cleared by the parser
	 * itself.
	 */
	private boolean closed = false;
	/**
	 * Canvas color captured in setCanvas, restored after each path and each text element.
	 */
	Color defaultColor = null;
	public static final void main(String args[]){
		
		// Sample page: text lines in several fonts, sizes and colors, plus thin filled rectangles
		// given as paths.
		String contents = "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\"><svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\"1190\" height=\"1684\" orgwidth=\"1190\" orgheight=\"1684\" text-rendering=\"geometricPrecision\" letter-spacing=\"-0.3px\" shape-rendering=\"auto\" totalpage=\"0\" serviceid=\"\" orientation=\"\"><defs></defs><g transform=\"scale(1.0)\"><g transform=\"translate(116.0 116.0)\"><g><text x=\"50\" y=\"117.11\" style=\"fill: rgb(0,0,0); fill-opacity: 1.0; font-family: sans-serif; font-size: 80px; \" >Acme Sample Page</text></g><g><text x=\"159\" y=\"429.92\" style=\"fill: rgb(0,0,255); fill-opacity: 1.0; font-family: Arial; font-size: 29px; font-weight: bold; \" >If you&apos;re seeing this page via a web browser, </text></g><g><text x=\"159\" y=\"463.92\" style=\"fill: rgb(0,0,255); fill-opacity: 1.0; font-family: Arial; font-size: 29px; font-weight: bold; \" ></text></g><g><text x=\"133\" y=\"497.92\" style=\"fill: rgb(0,0,255); fill-opacity: 1.0; font-family: Arial; font-size: 29px; font-weight: bold; \" >it means you&apos;ve setup AcmeGateway successfully. </text></g><g><text x=\"261\" y=\"620.83\" style=\"fill: rgb(0,0,255); fill-opacity: 1.0; font-family: sans-serif; font-size: 61px; \" >Congratulations!</text></g><g><text x=\"142\" y=\"1432.39\" style=\"fill: rgb(255,0,0); fill-opacity: 1.0; font-family: sans-serif; font-size: 29px; font-weight: bold; \" >Acme  Homepage ( http://www.acme.example )</text></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 84 746 L 424 746 L 424 747 L 84 747 L 84 746\"/></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 84 822 L 424 822 L 424 823 L 84 823 L 84 822\"/></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 84 746 L 85 746 L 85 822 L 84 822 L 84 746\"/></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 424 746 L 425 746 L 425 822 L 424 822 L 424 746\"/></g><g><text x=\"88\" y=\"793.94\" style=\"fill: rgb(0,0,0); fill-opacity: 1.0; font-family: 맑은 고딕; font-size: 21px; \" >입력테스트</text></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 80 858 L 420 858 L 420 859 L 80 859 L 80 858\"/></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 80 934 L 420 934 L 420 935 L 80 935 L 80 934\"/></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 80 858 L 81 858 L 81 934 L 80 934 L 80 858\"/></g><g style=\"fill: rgb(0,0,0); fill-opacity: 1.0; stroke: none\" transform=\"matrix(1,0,0,1,0,0)\" ><path d=\"M 420 858 L 421 858 L 421 934 L 420 934 L 420 858\"/></g><g><text x=\"84\" y=\"905.94\" style=\"fill: rgb(0,0,0); fill-opacity: 1.0; font-family: 맑은 고딕; font-size: 21px; \" >라디오버튼</text></g></g></g></svg>";

        try {
			// URL-decodes the markup, then strips the DOCTYPE so the parser does not resolve the
			// external DTD, and the namespace declarations, since elements are matched by qName
			// alone.
			contents = java.net.URLDecoder.decode(contents, "UTF-8");
			contents = contents.replaceAll("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">", "");
			
			contents = contents.replaceAll("xmlns=\"http://www.w3.org/2000/svg\"", "");			
			contents = contents.replaceAll("xmlns:xlink=\"http://www.w3.org/1999/xlink\"", "");						
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Use an instance of ourselves as the SAX event handler
		SvgParser handler = new SvgParser();
		
		// Get our factory
        SAXParserFactory factory = SAXParserFactory.newInstance();
        ByteArrayInputStream is = null;
        
        try {
        	
            // The sample page is drawn at half its SVG size onto an A4 PDF, args[0] or SvgParser.pdf.
            PdfGraphics canvas = new PdfGraphics(new FileOutputStream(args.length > 0 ? args[0] : "SvgParser.pdf"), 595, 842);
            // Must precede parse: it records the canvas's current color as defaultColor, and
            // startElement draws on the canvas.
            handler.setCanvas(canvas);

            // Get a SAXParser from the factory   
            SAXParser saxParser = factory.newSAXParser(); 
            is = new ByteArrayInputStream(contents.getBytes("UTF-8"));
              
            // Parse the input   
            saxParser.parse(is, handler);
            
            // Reached only after parse returns normally; an exception skips both closes and only
            // prints the trace.
            is.close();
            canvas.close();
            
        } catch (Exception e){
        	e.printStackTrace();
        }
		
	}
	
	public SvgParser(){
		textBuffer = new StringBuilder();
	}
	
	public final void setCanvas(PdfGraphics canvas){
		this.canvas = canvas;
		// Whatever color the canvas has now becomes the color restored after each path and text
		// element.
		this.defaultColor = canvas.getColor();
	}
	
	/**
	 * True selects drawPath mode 2 for every later path.
	 */
	public final void setClosed(boolean closed){
		this.closed = closed;
	}


	/**
	 * Returns 0 for null or any text Integer rejects, e.g. "12.5" or "80px", so callers strip
	 * units first.
	 */
	private int parseInt(String value){
		if (value == null) {
			return 0;
		}
		int rtnValue = 0;
		try {
			rtnValue = new Integer(value);
		} catch (Exception e) {
			rtnValue = 0;
		}
		return rtnValue;
	}

	/**
	 * Returns 0 for null or unparsable text; "117.11" gives 117.11f.
	 */
	private float parseFloat(String value){
		if (value == null) {
			return 0;
		}
		float rtnValue = 0;
		try {
			rtnValue = new Float(value);
		} catch (Exception e) {
			rtnValue = 0;
		}
		return rtnValue;
	}

	
	/**
	 * Opaque variant: alpha -1 makes parseColor build a color without alpha.
	 */
	private Color parseColor(String styleValue) {
		return parseColor(styleValue, -1);
	}

	/**
	 * Accepts "#rrggbb", "#rgb" or any "name(r,g,b)" form. Other text, such as "none" or a
	 * "url(#id)" reference, returns null. An alpha of -1 builds an opaque color; otherwise alpha
	 * is used as the 0-255 alpha.
	 * Non-hex digits, or fewer than three values inside the parentheses, throw to the caller.
	 */
	private Color parseColor(String styleValue, int alpha) {
		
		// Null or empty input returns null rather than throwing.
		if(styleValue == null || "".equals(styleValue) || styleValue.length() < 1) return null;
		
		String colorText = styleValue.trim();
		
		Color rtnValue = null;

		// Hex branch; a leading '#' with a length other than 3 or 6 leaves the components empty,
		// and no color is built here.
		if(colorText.charAt(0) == '#') {
			colorText = colorText.substring(1);
			// convert from rgb hex value (#ff0000)
			String red = "";
			String green = "";
			String blue = "";

			if(colorText.length() == 6) {
				// convert from rgb hex value (#FF0000)
				red = colorText.substring(0, 2);
				green = colorText.substring(2, 4);
				blue = colorText.substring(4, 6);
			} else if(colorText.length() == 3) {
				// convert from rgb hex value (#FFF), each digit doubled
				red = colorText.substring(0, 1) + colorText.substring(0, 1);
				green = colorText.substring(1, 2) + colorText.substring(1, 2);
				blue = colorText.substring(2, 3) + colorText.substring(2, 3);
			} 

			// Example: "#abc" doubles to aa, bb, cc and yields (170, 187, 204); "#ff0000" yields
			// (255, 0, 0).
			if(!StrUtil.isNull(red) ) {
				if(alpha >= 0) {
					rtnValue = new Color(Integer.parseInt(red, 16), Integer.parseInt(green, 16), Integer.parseInt(blue, 16), alpha);
				} else {
					rtnValue = new Color(Integer.parseInt(red, 16), Integer.parseInt(green, 16), Integer.parseInt(blue, 16));
				}
			}
		}

		// Function form, tried only if no hex color was built: "rgb(0,0,255)" takes the text
		// between the first '(' and the first ')', splits it on commas and yields (0, 0, 255). The
		// "url(" exclusion lets references fall through to null.
		if(rtnValue == null && colorText.indexOf('(') >= 0 && colorText.indexOf(')') > 0 && !colorText.startsWith("url(")) {
			// convert from rgb value
			int red = 0;
			int green = 0;
			int blue = 0;

			String values = colorText.substring(colorText.indexOf('(') + 1, colorText.indexOf(')'));

			String[] colorInfo = values.split(",");

			red = Integer.parseInt(colorInfo[0].trim());
			green = Integer.parseInt(colorInfo[1].trim());
			blue = Integer.parseInt(colorInfo[2].trim());

			if(alpha >= 0) {
				rtnValue = new Color(red, green, blue, alpha);
			} else {
				rtnValue = new Color(red, green, blue);
			}
		}
		
		return rtnValue;
	}	
	
	/**
	 * Strips a "px" suffix and parses the rest as an int: "80px" gives 80, while "21.5px" and a
	 * bare "px" both give 0.
	 */
	public final int getSize(String value) {
		if( StrUtil.isNull(value) ) return 0;
		
		int index = 0;
		
		if ((index = value.indexOf("px")) > 0) value = value.substring(0, index);
		
		return parseInt(value);
	}	
	
	/**
	 * Splits a CSS-style declaration list on ';' and each entry at its first ':', so values keep
	 * any later colons. Entries without a colon, such as the empty tail after a final ';', are
	 * skipped, and a repeated key overwrites the earlier one. Returns null when StrUtil.isNull
	 * accepts the input.
	 */
	private HashMap parseStyle(String sinfo) {
		
		HashMap rtnValue = null;
		
		if( !StrUtil.isNull(sinfo) ) {
			
			rtnValue = new HashMap();
			
			String array[] = sinfo.split(";");

			for(int i = 0; i < array.length; i++) {
				String str = array[i];

				str = str.trim();

				if(str.indexOf(':') >= 0) {
					rtnValue.put(str.substring(0, str.indexOf(':')).trim(), str.substring(str.indexOf(':')+1).trim());
				}
			}	
		}
		
		return rtnValue;
	}
	
	public final void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
		
		// Each start tag empties the buffer, so it holds only characters after the latest start
		// tag; text before a nested child tag is lost.
		textBuffer.setLength(0);
		
		Color color = null;
		String fill = null;
		String fillOpacity = null;
		String stroke = null;
		String strokeWidth = null;
		int strokeAlpha = -1;
		int fontSize = 0;
		String fontFamily = null;
		String fontWeight = null;
		String fontStyle = null;
		int style = 0;
		// Empty by default so the text and line branches can look up keys even without a style
		// attribute.
		HashMap styleMap = new HashMap();
		String styleValue = null;
		
		if(attrs != null) styleValue = attrs.getValue("style");
		
		if(!StrUtil.isNull(styleValue) ) {
			
			styleMap = parseStyle(styleValue);

			fill = (String) styleMap.get("fill");
			// A readable fill becomes the canvas color; an unreadable one, such as "none", sets
			// closed instead and leaves the color as it was. Malformed hex or too few rgb values
			// throw out of startElement.
			if(fill != null) { 				
				color = null;
				if( (color = parseColor(fill)) != null) canvas.setColor(color); 
				else closed = true;
			}
			
			// Applied after fill so the opacity rides on the fill just set: "1.0" gives alpha 255,
			// "0.5" gives 127. A value above 1 makes Color throw; that is caught, printed, and the
			// color left as is.
			fillOpacity = (String) styleMap.get("fill-opacity");
			if(fillOpacity != null) {
				color = canvas.getColor();
				
				try {
					float f= new Float(fillOpacity);
					color = new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) (255*f));
					
					canvas.setColor(color);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Applied after fill and fill-opacity and replaces the whole color, so when both are
			// present the opaque stroke color wins. "none" leaves the color unchanged.
			stroke = (String) styleMap.get("stroke");
			if(stroke != null) {
				color = canvas.getColor();
				
				try {
					if( (color = parseColor(stroke, -1)) != null) canvas.setColor(color);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Only whole numbers are used; "1.5" is ignored silently.
			strokeWidth = (String) styleMap.get("stroke-width");
			if(strokeWidth != null) {
				try {
					int width = new Integer(strokeWidth);
					canvas.setLineWidth(width);
				} catch (Exception e) {}
			}			
		}
		
		// A g element only applies its style above; the color it sets stays on the canvas for its
		// children until a path or text resets it.
		if(!"g".equalsIgnoreCase(qName)) {
			
			if("rect".equalsIgnoreCase(qName)) {

				// Coordinates are halved and truncated: x=85 gives 42.
				float cx = parseFloat(attrs.getValue("x"))/2;
				float cy = parseFloat(attrs.getValue("y"))/2;
				float sw = parseFloat(attrs.getValue("width"))/2;
				float sh = parseFloat(attrs.getValue("height"))/2;

				canvas.fillRect((int) cx, (int) cy, (int) sw, (int) sh);

			} else if("path".equalsIgnoreCase(qName)) {
				
				String svgPath = "";
				strokeAlpha = -1;

				// Path takes stroke, stroke-opacity and stroke-width from attributes, not the
				// style map; opacity "0.5" gives alpha 127 for the stroke color.
				String opacity = attrs.getValue("stroke-opacity");

				if(!StrUtil.isNull(opacity)) {
					try {
						strokeAlpha	= (int) (255 * (new Float(opacity).floatValue()));
					} catch (Exception e) {
					}
				}
				
				color = null;
				String strStroke = attrs.getValue("stroke");
				if(!StrUtil.isNull(strStroke) ) {
					if( (color = parseColor(strStroke, strokeAlpha)) != null) canvas.setColor(color);
				}

				strStroke = attrs.getValue("stroke-width");
				if(!StrUtil.isNull(strStroke) ) {
					int width = 1;

					// An unparsable width falls back to 1 instead of being skipped.
					try {
						width	= new Integer(strStroke);
					} catch (Exception e) {

					}

					canvas.setLineWidth(width);
				}
				
			
				// The d string is passed to the canvas as written, without the halving applied
				// elsewhere in this method.
				svgPath = attrs.getValue("d");
				if(!StrUtil.isNull(svgPath)) {
					if(closed) {
						canvas.drawPath(svgPath, 2);
					}else {
						canvas.drawPath(svgPath, 1);
					}
				}
				
				// Restores the default so a path's fill or stroke color does not leak into later
				// elements.
				canvas.setColor(defaultColor);
				
			} else if("text".equalsIgnoreCase(qName)) {
				// Only position and font are set here; the string is drawn in endElement once its
				// characters have arrived. From the sample, x=50, y=117.11 and font-size 80px give
				// (25, 58.555) and size 40.
				textElement = new TextElement(this);
				textElement.x = parseFloat(attrs.getValue("x"))/2;
				textElement.y = parseFloat(attrs.getValue("y"))/2;
				fontFamily = (String) styleMap.get("font-family");
				// Integer division: "21px" gives 10.
				fontSize = getSize((String) styleMap.get("font-size")) / 2;
				style = Font.PLAIN;
				fontWeight = null;

				if((fontWeight = (String) styleMap.get("font-weight")) != null) {
					if("bold".equalsIgnoreCase(fontWeight)) style = Font.BOLD;
				}

				fontStyle = null;

				if((fontStyle = (String) styleMap.get("font-style")) != null) {
					if("italic".equalsIgnoreCase(fontStyle)) {
						// Bold plus italic combine to Font.BOLD | Font.ITALIC; other weights and
						// styles stay plain.
						if(style == Font.BOLD) style = Font.BOLD | Font.ITALIC;
						else style = Font.ITALIC;
					} 
				}

				// Without a family or a positive size the canvas keeps whatever font was set
				// before.
				if(!StrUtil.isNull(fontFamily) && fontSize > 0) {
					canvas.setFont(new Font(fontFamily, style, fontSize));
				}
				
			} else if("image".equalsIgnoreCase(qName) ) {
				// Only this PNG data-URL prefix is removed; other prefixes reach the decoder
				// unchanged.
				String base64 = "data:image/png;base64,";
				imageElement = new ImageElement(this);
				imageElement.x = parseFloat(attrs.getValue("x"))/2;
				imageElement.y = parseFloat(attrs.getValue("y"))/2;
				imageElement.w = parseFloat(attrs.getValue("width"))/2;
				imageElement.h = parseFloat(attrs.getValue("height"))/2;
				imageElement.href = attrs.getValue("xlink:href");
				
				if(!StrUtil.isNull(imageElement.href)) {
					
					imageElement.href = imageElement.href.trim();
					
					if(imageElement.href.indexOf(base64) == 0) imageElement.href = imageElement.href.substring(base64.length());
					try {
						// Spaces are turned back into '+', the base64 character that URL decoding
						// turns into a space. Any decoding or drawing failure is swallowed and the
						// image skipped.
						Image image = ImageUtil.createImage(new DataUrlDecoder().decode(imageElement.href.replaceAll(" ", "+")));
						canvas.drawImage(image, (int) imageElement.x, (int) imageElement.y,
									(int) imageElement.w, (int) imageElement.h, null, null);
					} catch (Exception e) {}
				}
			} else if("line".equalsIgnoreCase(qName)) {
				// Line reads its stroke values from the style map, unlike path; coordinates are
				// halved but the line width is not.
				float sx = parseFloat(attrs.getValue("x1"))/2;
				float sy = parseFloat(attrs.getValue("y1"))/2;
				float ex = parseFloat(attrs.getValue("x2"))/2;
				float ey = parseFloat(attrs.getValue("y2"))/2;

				strokeAlpha = -1;

				if(!StrUtil.isNull((String) styleMap.get("stroke-opacity"))) {
					try {
						strokeAlpha	= (int) (255 * (new Float((String) styleMap.get("stroke-opacity")).floatValue()));
					} catch (Exception e) {
					}
				}
				
				color = null;
				
				if(!StrUtil.isNull((String) styleMap.get("stroke")) ) {
					if( (color = parseColor((String) styleMap.get("stroke"), strokeAlpha)) != null) canvas.setColor(color);
				}

				float lineWidth = 1;

				if(!StrUtil.isNull((String) styleMap.get("stroke-width")) ) {
					try {
						lineWidth	= (new Float((String) styleMap.get("stroke-width")).floatValue());
					} catch (Exception e) {

					}
				}
				// No reset to defaultColor follows, so a stroke color set here stays on the canvas
				// for later elements.
				canvas.drawLine(sx, sy, ex, ey, lineWidth, 0);
			
			}
		}
	}
	
	public final void endElement(String namespaceURI, String localName, String qName) {
		
		// Draws the collected text with the font and color left on the canvas by the start tag;
		// empty text, like the sample's blank line at y=463.92, draws nothing.
		if("text".equalsIgnoreCase(qName)) {
			String text = textBuffer.toString();
			if(textElement != null && !StrUtil.isNull(text)) {	
				canvas.drawString(text, textElement.x, textElement.y);	
			}
			// Clearing the element and restoring the color keep the text's fill from reaching
			// later elements.
			textElement = null;
			canvas.setColor(defaultColor);
		}
	}

	public final void characters(char[] ch, int start, int length) {
		// SAX may deliver one text run in several calls, so chunks are appended rather than
		// assigned.
		textBuffer.append(ch, start, length);
	}
}
