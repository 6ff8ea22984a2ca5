package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieChart (the library is not served): a View that draws a slice per
 * entry of its data, sized by the entry's share of the sum, with an optional hole in the middle,
 * and the entries' values or percentages on the slices when the data draws values.
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private PieData data;
    private boolean usePercentValues, drawHole = true, drawSliceText = true;
    private float holeRadius = 50f, rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ChartData<IPieDataSet> data) {
        this.data = (PieData) data;
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** No slice is highlighted in this stand-in; null clears a highlight. */
    public void highlightValues(Object[] highlights) {
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** This stand-in draws no transparent circle or centre text and is not turned by touch. */
    public void setTransparentCircleRadius(float percent) {
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /** This stand-in draws no transparent circle or centre text and is not turned by touch. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** This stand-in draws no transparent circle or centre text and is not turned by touch. */
    public void setDrawCenterText(boolean enabled) {
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getYValueSum() <= 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        box.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        List<PieEntry> entries = data.getDataSet().getEntries();
        float sum = data.getYValueSum(), angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getY() / sum;
            paint.setColor(data.getDataSet().getColor(i));
            canvas.drawArc(box, angle, sweep, true, paint);
            if (data.isDrawValues() || drawSliceText) {
                double mid = Math.toRadians(angle + sweep / 2);
                float x = box.centerX() + (float) Math.cos(mid) * size / 3, y = box.centerY() + (float) Math.sin(mid) * size / 3;
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().density);
                float value = usePercentValues ? 100f * entries.get(i).getY() / sum : entries.get(i).getY();
                String text = data.isDrawValues() ? data.getValueFormatter().getFormattedValue(value) : "";
                canvas.drawText(drawSliceText ? entries.get(i).getLabel() + " " + text : text, x, y, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(box.centerX(), box.centerY(), size / 2 * holeRadius / 100f, paint);
        }
    }
}
