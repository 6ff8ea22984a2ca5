package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/** Stand-in for MPAndroidChart's IPieDataSet (the library is not served): the slices of a pie and their colours. */
public interface IPieDataSet {
    List<PieEntry> getEntries();

    int getColor(int index);

    String getLabel();
}
