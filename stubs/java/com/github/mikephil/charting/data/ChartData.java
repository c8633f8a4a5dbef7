// Stand-in for MPAndroidChart's (2.x) chart data: the x labels and one data set.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends DataSet<? extends Entry>> {
    private final List<String> mXVals;
    private final T mDataSet;

    public ChartData(List<String> xVals, T dataSet) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSet = dataSet;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public T getDataSet() {
        return mDataSet;
    }
}
