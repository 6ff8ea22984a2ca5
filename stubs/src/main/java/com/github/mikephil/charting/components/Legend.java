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
}
