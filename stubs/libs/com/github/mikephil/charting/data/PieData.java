// Stand-in for MPAndroidChart (com.github.mikephil.charting): a small stand-in, not the library.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }
}
