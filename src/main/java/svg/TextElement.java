package svg;

/**
 * Position of the text element being read; its string is drawn at the end tag.
 */
class TextElement {
	final SvgParser parser;
	float x;
	float y;

	TextElement(SvgParser parser) {
		this.parser = parser;
	}
}
