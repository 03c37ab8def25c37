package svg;

/**
 * Position of the text element being read; its string is drawn at the end tag.
 */
class TextElement {
	float x;
	float y;

	TextElement(SvgParser parser) {
	}
}
