package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's XAxis (the library is not served): a chart's horizontal axis. */
public class XAxis extends ComponentBase {
}
