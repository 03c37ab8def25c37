package svg;

/**
 * Box and source of an SVG image element.
 */
class ImageElement {
	float x;
	float y;
	float w;
	float h;
	String href;

	ImageElement(SvgParser parser) {
	}
}
