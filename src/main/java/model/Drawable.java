package model;

/**
 * 레이아웃에 놓이는 컴포넌트 (리포트 컴포넌트, 차트, 아이템)
 */
public interface Drawable {

	/** MDC, SDC, TABLE, CROSSTAB, CHART, BC, VMDC, VSDC ... */
	public String getType();

	int getX();

	int getY();

	void setWidth(int width);

	void setHeight(int height);

}
