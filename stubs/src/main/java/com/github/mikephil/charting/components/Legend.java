package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (the library is not served): the chart's legend, whose
 * entries each draw a form next to their label.
 */
public class Legend extends ComponentBase {
    /** The form drawn for a legend entry; NONE draws nothing, DEFAULT the legend's own form. */
    public enum LegendForm {
        NONE,
        DEFAULT
    }

    /** Where the legend sits relative to the chart. */
    public enum LegendPosition {
        BELOW_CHART_LEFT
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }
}
