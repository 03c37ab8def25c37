package styles;

import java.awt.Color;

/**
 * 테두리 한 변의 선 정보 (두께, 색, 종류: -1 없음, 0 실선, 1 대시, 2 점선, 3 이중선)
 */
public class StyleEntry {
	private final double width;
	private final Color color;
	private final int type;

	public StyleEntry(double width, Color color, int type) {
		this.width = width;
		this.color = color;
		this.type = type;
	}

	public final double getWidth() {
		return width;
	}

	public final Color getColor() {
		return color;
	}

	public final int getType() {
		return type;
	}
}
