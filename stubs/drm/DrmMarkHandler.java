// Stand-in (stubs/) for the outside DRM mark component; see the class comment and the README.
package drm;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

/**
 * Stand-in for the outside DRM mark component: instead of the protected mark it draws a plain grey frame with the two
 * keys (and the page number) as text.
 */
public class DrmMarkHandler {

	public final void drawRedbc(Graphics2D g, int pageNo, int x, int y, int w, int h, String keyA, String keyB) {
		drawRedbcMark(g, x, y, w, h, keyA, keyB + " p" + pageNo);
	}

	public final void drawRedbcMark(Graphics2D g, int x, int y, int w, int h, String keyA, String keyB) {
		g.setColor(Color.gray);
		g.drawRect(x, y, w, h);
		g.setFont(new Font("Dialog", Font.PLAIN, 8));
		g.drawString(keyA + " " + keyB, x + 2, y + h - 2);
	}
}
