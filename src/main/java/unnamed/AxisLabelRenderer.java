/*
 * Computes and draws axis labels: computeAxis chooses the value range, taking it from the viewport
 * edges when zoomed in, then computeAxisValues lets the base class fill the values and measures
 * the longest label, storing plain and rotated pixel sizes on the shared AxisConfig. drawLabel
 * draws with the paint as that measurement left it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class AxisLabelRenderer extends AxisRendererBase {

    protected Path path = new Path();
    protected float[] pointBuffer = new float[2];
    protected RectF labelBounds = new RectF();
    protected float[] anchorPoints = new float[2];
    protected RectF labelRect = new RectF();
    float[] bufferPoints = new float[4];
    protected AxisConfig axis;
    private Path gridPath = new Path();

    public AxisLabelRenderer(ViewportState viewPortHandler, AxisConfig xAxis, CoordinateMapper trans) {
        super(viewPortHandler, trans, xAxis);
        this.axis = xAxis;
        // These are defaults before any measurement; updateLabelSizes later replaces the typeface
        // and text size with the axis settings.
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(ChartUtils.toPixels(10f));
    }

    @Override
    public void computeAxis(float min, float max, boolean inverted) {
        // At 10 px wide or less, or when fully zoomed out, the min and max passed in are used
        // unchanged.
        if (viewPort.getWidth() > 10 && !viewPort.isZoomedOut()) {
            // Zoomed in, the labels span the values at the viewport's left and right edges.
            float left = (float) trans.getValuesByTouchPoint(viewPort.getLeft(), viewPort.getTop()).x;
            float right = (float) trans.getValuesByTouchPoint(viewPort.getRight(), viewPort.getTop()).x;
            // On an inverted axis the right edge supplies min, so the range follows the axis
            // direction.
            min = inverted ? right : left;
            max = inverted ? left : right;
        }
        computeAxisValues(min, max);
    }

    @Override
    protected void computeAxisValues(float min, float max) {

        super.computeAxisValues(min, max);
        // Runs after the base computation every time, so the label sizes are refreshed whenever
        // the axis values are.
        updateLabelSizes();
    }

    protected void updateLabelSizes() {
        String longest = axis.getLongestLabel();
        labelPaint.setTypeface(axis.getTypeface());
        labelPaint.setTextSize(axis.getTextSize());
        LabelSize labelSize = ChartUtils.calcTextSize(labelPaint, longest);
        float labelWidth = labelSize.width;
        // Height comes from the single glyph Q, not from the longest label, so it is the same
        // whatever text the labels hold.
        float labelHeight = ChartUtils.calcTextHeight(labelPaint, "Q");
        LabelSize labelRotatedSize = ChartUtils.rotatedSize(labelWidth, labelHeight, axis.getLabelRotationAngle());
        axis.labelWidth = Math.round(labelWidth);
        axis.labelHeight = Math.round(labelHeight);
        axis.rotatedLabelWidth = Math.round(labelRotatedSize.width);
        axis.rotatedLabelHeight = Math.round(labelRotatedSize.height);
        // The pooled sizes are handed back only after their values have been copied onto the axis.
        LabelSize.recycle(labelRotatedSize);
        LabelSize.recycle(labelSize);
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, AnchorPoint anchor, float angleDegrees) {
        ChartUtils.drawText(c, formattedLabel, x, y, labelPaint, anchor, angleDegrees);
    }
}
