/*
 * Holds a cell style record under the tag Style, made of six attributes that name, by border-table
 * key, the top, bottom, left, right and two diagonal borders.
 */
package model;

/**
 * 스타일 표의 레코드: 네 변과 두 대각선의 테두리 키
 */
public class CellBorders extends XmlAttributes {
	public CellBorders() {
		super("Style");
	}

	public final String getTop() { return get("topKey"); }
	public final String getBottom() { return get("bottomKey"); }
	public final String getLeft() { return get("leftKey"); }
	public final String getRight() { return get("rightKey"); }
	public final String getDiagonal1() { return get("diagonal1Key"); }
	public final String getDiagonal2() { return get("diagonal2Key"); }
}
