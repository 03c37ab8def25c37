package plot;

/**
 * 차트의 플롯 하나: 종류(4, 7, 21 선; 그 밖은 막대), 방향, 맡은 시리즈, 기호, 선 모양, 마커
 */
public class Plot
{
    public int type;
    public int direction = 0;
    /** series of a plot after the second (seriesId in the legend order, seriesIndex for drawing) */
    public int seriesId = -1, seriesIndex = -1;
    /** 0 square, 1 circle, 2 diamond */
    public int symbolType = 0;
    public boolean autoLineStyle = true, autoMarker = true;
    /** 1 solid, 2 dashed, 3 dotted, 4 dash-dot */
    public int lineStyle = 1;
    public int marker = 2;

    public Plot(int type)
    {
        this.type = type;
    }

    public final int getType() { return type; }
    public final int getDirection() { return direction; }
    public final int getSeriesId() { return seriesId; }
    public final int getSeriesIndex() { return seriesIndex; }
    public final int getSymbolType() { return symbolType; }
    public final boolean isAutoLineStyle() { return autoLineStyle; }
    public final int getLineStyle() { return lineStyle; }
    public final boolean isAutoMarker() { return autoMarker; }
    public final int getMarker() { return marker; }

    public final boolean isLine()
    {
        return type == 4 || type == 21 || type == 7;
    }
}
