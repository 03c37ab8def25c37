package plot;

import java.awt.Color;

/**
 * 값에 따라 색이 변하는 플롯 (카테고리 x 시리즈 격자); 범례는 stepCount 단계로 나뉜다.
 */
public class GradientPlot extends Plot
{
    public Color low = new Color(0xDEEBF7), high = new Color(0x08306B);
    private int stepCount;
    private float minimum, maximum;

    public GradientPlot(int type, int stepCount, float minimum, float maximum)
    {
        super(type);
        this.stepCount = stepCount;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public final int getStepCount() { return stepCount; }
    public final float getMinimum() { return minimum; }
    public final float getMaximum() { return maximum; }

    /**
     * Colour between low (at min) and high (at max); values outside are clamped.
     */
    public final Color colorFor(float value, float min, float max)
    {
        float f = max > min ? (value - min) / (max - min) : 1f;
        f = Math.max(0f, Math.min(1f, f));
        return new Color(Math.round(low.getRed() + f * (high.getRed() - low.getRed())),
                Math.round(low.getGreen() + f * (high.getGreen() - low.getGreen())),
                Math.round(low.getBlue() + f * (high.getBlue() - low.getBlue())));
    }
}
