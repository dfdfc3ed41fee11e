/*
 * Each loadData call replaces the chart's data with one set built from entries, then redraws.
 */
package uni.star.simple.util

import android.content.Context
import android.graphics.Color
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

/**
 * Draws a ring chart, one slice per entry with its label beside it.
 */
class PieChartHelper(private val chart: PieChart) {

    fun loadData(context: Context, entries: List<PieEntry>) {
        val set = PieDataSet(entries, "")
        // MPAndroidChart takes slice colours in turn, so with more than five entries the colours
        // repeat.
        set.setColors(Color.parseColor("#FF7333"), Color.parseColor("#FFB133"), Color.parseColor("#5B8FF9"),
            Color.parseColor("#5AD8A6"), Color.parseColor("#F6BD16"))
        // The hole is 60 percent of the radius, which turns the pie into a ring.
        chart.setHoleRadius(60f)
        chart.getDescription().setEnabled(false)
        chart.setData(PieData(set))
        chart.invalidate()
    }
}
