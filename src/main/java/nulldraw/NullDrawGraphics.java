package nulldraw;

import imaging.PageGraphics;

import java.awt.image.BufferedImage;

/**
 * A target that draws nothing: layout items skip it, and plain Graphics2D calls go to a 1x1 scratch page.
 */
public class NullDrawGraphics extends PageGraphics {

	public NullDrawGraphics() {
		super(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
	}
}
