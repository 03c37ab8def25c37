/*
 * Serialises a border table into one string, sides in the fixed order T, B, L, R, DD, DU, skipping
 * absent, negative-type or zero-width entries; a null table gives "".
 */
package render;

import styles.StyleEntry;

import java.util.Hashtable;

/**
 * 테두리 표(L,R,T,B,DD,DU → StyleEntry)를 글자 한 줄로: "T:종류,두께,#rrggbb;..." (선이 있는 변만)
 */
public class BorderStyleHelper {
	private static final String[] SIDES = { "T", "B", "L", "R", "DD", "DU" };

	public static String getBorderStyle(Hashtable styleInfo) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; styleInfo != null && i < SIDES.length; i++) {
			StyleEntry se = (StyleEntry) styleInfo.get(SIDES[i]);
			if (se != null && se.getType() > -1 && se.getWidth() > 0) {
				if (sb.length() > 0) {
					sb.append(';');
				}
				// Width is truncated to int; OR-ing in 0x1000000 keeps six hex digits after
				// substring(1), e.g. blue gives 0000ff.
				sb.append(SIDES[i]).append(':').append(se.getType()).append(',').append((int) se.getWidth()).append(",#")
						.append(Integer.toHexString(se.getColor().getRGB() & 0xffffff | 0x1000000).substring(1));
			}
		}
		return sb.toString();
	}

	/** 레이아웃 항목의 테두리 표에 같은 형식을 쓴다. */
	public static String toLineStyle(Hashtable borderProps) {
		return getBorderStyle(borderProps);
	}
}
