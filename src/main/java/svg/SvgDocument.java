package svg;

/**
 * The document an SvgNode belongs to.
 */
public class SvgDocument {
}
