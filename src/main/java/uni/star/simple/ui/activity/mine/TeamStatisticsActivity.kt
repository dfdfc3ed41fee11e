/*
 * Shows a team statistics screen by requesting team data once, keeping the response body in
 * teamStatistice, and filling text views, a role pie chart and a member-growth line chart from it.
 * refreshStatisticsViews is the only path from the stored data to the views, and it reads nothing
 * but that field, so it only has effect after the request callback has set it. Clicks on the back
 * button and the fans-detail text pass through the single-click listener, which either closes the
 * screen or opens FansActivity.
 */
package uni.star.simple.ui.activity.mine

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.RoleOfStatisticalListBean
import uni.star.simple.net.bean.TeamMemberIncreaseVoListBean
import uni.star.simple.net.bean.TeamStatisticeBean
import uni.star.simple.ui.activity.mine.fans.FansActivity
import uni.star.simple.util.LineChartHelper
import uni.star.simple.util.PieChartHelper

class TeamStatisticsActivity : BaseActivity(), ViewClickListener {
    /**
     * Last response body; null until the request callback runs, and replaced on each response.
     */
    var teamStatistice: TeamStatisticeBean? = null
    /**
     * Plots one growth series whose points follow the list order, with index i as the X position
     * of entry i.
     */
    private fun showIncreaseChart(data: List<TeamMemberIncreaseVoListBean?>) {
        //初始化 折线图
        val chart: LineChart = findViewById(R.id.chart)
        var lineChartHelper = LineChartHelper(chart)

        // x轴坐标点
        var xData = ArrayList<Float>()
        // X values are the list indices 0..n-1, one per entry, so xData and yValues always have
        // equal length; an empty list gives an empty chart.
        repeat(data.size) { xData.add(it.toFloat()) }
        // y轴坐标点
        var yData = ArrayList<List<Float>>()
        var yValues = ArrayList<Float>()
        var title = ArrayList<String>()
        title.add("会员走势")

        // Every entry and its increaseNum must be non-null, or this throws and the chart is never
        // drawn.
        data.forEach {
            yValues.add(it!!.increaseNum!!.toFloat())
        }
        // A single series: yData, title and color are matched by position, so each holds exactly
        // one element.
        yData.add(yValues)

        var color = ArrayList<Int>()
        color.add(Color.parseColor("#FF7333"))

        lineChartHelper.showLineChart(this, xData, yData, title, color, data)

        lineChartHelper.setDescription("")


    }

    private fun requestStatistics() {
        // The loading dialog is handed to the callback helper, and the lambda receives the
        // response, which may be null.
        apiService().getTeamStatisticeApi().subscribeCallback(
            this,
            getLoadingDialog()
        ) {
            // Assigned before the null check, so a response with no data clears any earlier value
            // and skips the refresh.
            teamStatistice = it?.data
            teamStatistice?.let { teamStatistice ->
                refreshStatisticsViews()
            }
        }
    }

    private fun refreshStatisticsViews() {
        // Each of the three sections has its own guard, so a missing section leaves its views
        // untouched while the others still fill.
        teamStatistice?.teamMemberConditionVo?.let { teamMemberConditionVo ->
            //1. 团队人员情况
            findViewById<TextView>(R.id.todayActiveTv).apply {
                text = "${teamStatistice?.teamMemberConditionVo?.todayActive}人"
            }
            findViewById<TextView>(R.id.todayStarskyTv).apply {
                text = "${teamStatistice?.teamMemberConditionVo?.todayStarsky}人"
            }
            findViewById<TextView>(R.id.yesterdayStarskyTv).apply {
                text = "${teamStatistice?.teamMemberConditionVo?.yesterdayStarsky}人"
            }
            findViewById<TextView>(R.id.monthStarskyTv).apply {
                text = "${teamStatistice?.teamMemberConditionVo?.monthStarsky}人"
            }
            findViewById<TextView>(R.id.videoTv).apply {
                text = "${teamStatistice?.teamMemberConditionVo?.video}人"
            }
            // roleOfStatisticalList must be non-null; an empty list is allowed and gives
            // placeholder slices.
            showRoleChart(teamStatistice?.teamMemberConditionVo!!.roleOfStatisticalList!!)
        }

        //3. 会员走势
        teamStatistice?.teamMemberIncreaseVoList?.let { list ->
            showIncreaseChart(list!!)
        }
        //2. 会员统计
        teamStatistice?.teamMemberStatisticsVo?.let { teamMemberStatisticsVo ->
            findViewById<TextView>(R.id.directPushNumTv).apply {
                text = "直邀：${teamStatistice?.teamMemberStatisticsVo?.direct}人"
            }
            findViewById<TextView>(R.id.interpulsionTv).apply {
                text = "推荐：${teamStatistice?.teamMemberStatisticsVo?.indirect}人"
            }
            findViewById<TextView>(R.id.totalMemberTv).apply {
                // Set as-is, with no "人" suffix unlike the other counts.
                text = teamStatistice?.teamMemberStatisticsVo?.memberSum
            }

            findViewById<TextView>(R.id.todayIncreaseTv).apply {
                text = "${teamStatistice?.teamMemberStatisticsVo?.todayIncrease}人"
            }
            findViewById<TextView>(R.id.yesterdayIncreaseTv).apply {
                //  yesterday
                text = "${teamStatistice?.teamMemberStatisticsVo?.yesterdayIncrease}人"
            }
            findViewById<TextView>(R.id.monthIncreaseTv).apply {
                text = "${teamStatistice?.teamMemberStatisticsVo?.monthIncrease}人"
            }
            findViewById<TextView>(R.id.upMonthIncreaseTv).apply {
                text = "${teamStatistice?.teamMemberStatisticsVo?.upMonthIncrease}人"
            }
        }
    }

    private fun showRoleChart(data: List<RoleOfStatisticalListBean?>) {
        val entries = ArrayList<PieEntry>()
        // Each role becomes one slice sized by its count, e.g. roles A=3 and B=5 give slices 3 and
        // 5 labelled "A：3人" and "B：5人".
        if (data.isNotEmpty()) {
            repeat(data.size) {
                var des = "${data[it]!!.roleName}：${data[it]!!.roleNumber}人"
                entries.add(PieEntry(data[it]!!.roleNumber!!.toFloat(), des))
            }
        } else {
            // 无数据时的默认分布
            entries.add(PieEntry(100f, "星抖客：0人"))
            entries.add(PieEntry(0f, "星推官：0人"))
            entries.add(PieEntry(0f, "合伙人：0人"))
        }

        //初始化 圆饼图
        val chart: PieChart = findViewById(R.id.chart2)
        var pieHelper = PieChartHelper(chart)
        pieHelper.loadData(this, entries)
    }

    override fun getLayoutId(): Int = R.layout.activity_team_statistics

    /**
     * Makes the status and navigation bars white with dark icons, and uses the top layout as the
     * title bar placed below the status bar.
     */
    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        // The only request the screen makes; views are filled only from its callback.
        requestStatistics()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleTv).apply {
            text = "我的团队"
        }
        // Both views report to onSingleClick, which tells them apart by comparing the clicked view
        // with a fresh findViewById lookup of the same id.
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.fansDetailTv).setOnSingleClickListener(this)
    }

    /**
     * Only delegates to the base behaviour.
     */
    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    override fun onSingleClick(v: View) {
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> {
                finish()
            }
            findViewById<TextView>(R.id.fansDetailTv) -> {
                // Starts FansActivity with no extras.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, FansActivity::class.java, emptyArray())
            }

        }
    }
}
