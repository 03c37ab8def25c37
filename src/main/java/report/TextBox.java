package report;

import java.awt.Font;
import java.awt.Graphics2D;

/** A text cell of a band: its value is an expression evaluated against the owning component's current row. */
public class TextBox extends ReportComponent {
	public String value = "";
	public int align;
	public boolean border;
	public Font font = new Font("SansSerif", Font.PLAIN, 10);
	/** The component whose row the expression reads; null = this box. */
	public ReportComponent owner;

	public TextBox() {
		super("TEXT");
	}

	public boolean draw(EvalContext ctx, Graphics2D g, int ox, int oy, int maxH) {
		String text = (owner != null ? owner : this).eval(ctx, value);
		drawCell(g, text, font, ox, oy, width, height, align, border);
		drawnHeight = height;
		return true;
	}
}
