package bordered;

import imaging.BoxGraphics;

/**
 * Target for bordered text with paragraph indents.
 */
public class BorderedGraphics extends BoxGraphics {

	public final void setFirstIndent(int indent) { firstIndent = indent; }

	public final void setLeftIndent(int indent) { leftIndent = indent; }

	public final void setRightIndent(int indent) { rightIndent = indent; }
}
