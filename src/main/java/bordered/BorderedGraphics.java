package bordered;

import imaging.BoxGraphics;

import java.awt.image.BufferedImage;

/**
 * Target for bordered text with paragraph indents.
 */
public class BorderedGraphics extends BoxGraphics {

	public BorderedGraphics() {
	}

	public BorderedGraphics(BufferedImage page) {
		super(page);
	}

	public final void setFirstIndent(int indent) { firstIndent = indent; }

	public final void setLeftIndent(int indent) { leftIndent = indent; }

	public final void setRightIndent(int indent) { rightIndent = indent; }
}
