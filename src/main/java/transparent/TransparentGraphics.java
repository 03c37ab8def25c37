package transparent;

import imaging.BoxGraphics;

import java.awt.image.BufferedImage;

/**
 * Target whose boxes may leave the page behind them showing.
 */
public class TransparentGraphics extends BoxGraphics {

	public TransparentGraphics() {
	}

	public TransparentGraphics(BufferedImage page) {
		super(page);
	}
}
