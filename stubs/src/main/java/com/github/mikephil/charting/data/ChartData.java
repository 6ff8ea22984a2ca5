/*
 * One data set and one shared value style; MPAndroidChart's ChartData keeps a list of data sets
 * and styles each.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;

/** Stand-in for MPAndroidChart's ChartData (the library is not served): a chart's data set and how its values are written. */
public abstract class ChartData<T> {
    protected final T dataSet;
    DefaultValueFormatter formatter = new DefaultValueFormatter(1);
    float valueTextSize = 10f;
    int valueTextColor = 0xFF000000;
    boolean drawValues = true;

    protected ChartData(T dataSet) {
        this.dataSet = dataSet;
    }

    public T getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(DefaultValueFormatter formatter) {
        this.formatter = formatter;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public DefaultValueFormatter getValueFormatter() {
        return formatter;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
