package transparent;

import imaging.BoxGraphics;

/**
 * Target whose boxes may leave the page behind them showing.
 */
public class TransparentGraphics extends BoxGraphics {
}
