/*
 * Plain data holder for one SVG node: its owning document, identity, integer geometry, font
 * family, child list and text content.
 */
package svg;

import java.util.ArrayList;

class SvgNode {
	
	final SvgDocument owner;
	
	public String label;
	public String id;
	public int x;
	public int y;
	public int width;
	public int height;
	
	public String fontFamily;
	
	public ArrayList children;
	public String content;
	
	public SvgNode(SvgDocument owner) {
		this.owner = owner;
		content = "";
		children = null;
	}

}
