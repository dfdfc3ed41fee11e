package uni.star.simple.util

import android.content.Context
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

/**
 * Draws one or more lines on a LineChart: one line per entry of yData, all on the x values of
 * xData, each with its own title and colour.
 */
class LineChartHelper(private val chart: LineChart) {

    /**
     * yData[i], titles[i] and colors[i] describe line i; a line's points pair xData[j] with
     * yData[i][j]. data is the list the points were taken from (one record per x value); with no
     * records the chart shows its no-data text.
     */
    fun showLineChart(
        context: Context,
        xData: List<Float>,
        yData: List<List<Float>>,
        titles: List<String>,
        colors: List<Int>,
        data: List<Any?>
    ) {
        chart.setNoDataText("暂无数据")
        if (data.isEmpty()) {
            chart.setData(null)
            chart.invalidate()
            return
        }
        val sets = ArrayList<LineDataSet>()
        yData.forEachIndexed { i, ys ->
            val entries = ArrayList<Entry>()
            ys.forEachIndexed { j, y -> entries.add(Entry(xData[j], y)) }
            val set = LineDataSet(entries, titles.getOrNull(i) ?: "")
            colors.getOrNull(i)?.let { set.setColor(it) }
            set.setLineWidth(1.5f)
            sets.add(set)
        }
        chart.setData(LineData(sets))
        chart.invalidate()
    }

    /** The text at the chart's bottom right; an empty text draws none. */
    fun setDescription(text: String) {
        chart.getDescription().setText(text)
        chart.invalidate()
    }
}
