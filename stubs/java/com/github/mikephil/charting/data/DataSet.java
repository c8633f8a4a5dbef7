// Stand-in for MPAndroidChart's (2.x) data set: the entries and their colours
// (entry i takes colour i, cycling; grey when none is set). No legend: the label is not kept.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> {
    private final List<T> mEntries;
    private List<Integer> mColors = new ArrayList<Integer>();

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<T>() : entries;
    }

    public List<T> getEntries() {
        return mEntries;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors == null ? new ArrayList<Integer>() : colors;
    }

    public int getColor(int index) {
        return mColors.isEmpty() ? 0xff999999 : mColors.get(index % mColors.size());
    }
}
