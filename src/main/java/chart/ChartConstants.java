package chart;

import java.awt.Color;
import java.awt.Font;

/**
 * 차트 기본값: 글꼴, 색, 여백, 팔레트
 */
public class ChartConstants
{
    public static final String FONT_NAME = "SansSerif";
    public static final int FONT_STYLE = Font.PLAIN;
    public static final int FONT_SIZE = 12;
    public static final Color TEXT_COLOR = Color.black;
    public static final int PADDING = 5;
    public static final int BORDER_WIDTH = 1;
    /** margins are the chart's width or height divided by this */
    public static final int MARGIN_DIVISOR = 50;
    /** captions of the three markers of Legend.drawSymbols */
    public static final String[] SYMBOL_LABELS = { "High", "Low", "Close" };
    /** marker types cycled by line plots with automatic markers */
    public static final int[] MARKERS = { 2, 4, 7, 6, 5, 3 };
    /** default series and category colours (RGB), 31 entries */
    public static final int[] COLORS = {
        0x4472C4, 0xED7D31, 0xA5A5A5, 0xFFC000, 0x5B9BD5, 0x70AD47, 0x264478, 0x9E480E, 0x636363, 0x997300,
        0x255E91, 0x43682B, 0x698ED0, 0xF1975A, 0xB7B7B7, 0xFFCD33, 0x7CAFDD, 0x8CC168, 0x335AA1, 0xD26012,
        0x848484, 0xCC9A00, 0x327DC2, 0x5A8A39, 0x8FAADC, 0xF4B183, 0xC9C9C9, 0xFFD966, 0x9DC3E6, 0xA9D18E,
        0x203864
    };
}
