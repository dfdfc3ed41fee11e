/*
 * Shows a month's grade (档次) standing and a product list on a screen whose top bar fades from
 * transparent to white as the content scrolls. initData resets the calendar to today and starts
 * two loads: the grade request, whose callback stores gradeBean and binds it, and a one-off
 * product list request. The previous/next month buttons move the shared calendar and monthOffset,
 * turn the displayed month into a seconds timestamp and reload the grade. Tapping a grade cell
 * calls onItemSelect, which redraws the task section from the shared gradeBean and that cell.
 */
package uni.star.simple.ui.activity.mine.wallet

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback

import java.util.Calendar
import java.util.Date

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.GradeBean
import uni.star.simple.net.bean.GradeListBean
import uni.star.simple.ui.activity.mine.grade.MemberUpgradeActivity
import uni.star.simple.ui.adapter.AchieveAdapter
import uni.star.simple.ui.adapter.GradeAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils
import uni.star.simple.weight.CommonShapeButton

/**
 * 往期档次：按月查看档次达标情况及兑换商品
 */
class AchieveActivity : BaseActivity(), ViewClickListener, GradeAdapter.OnItemSelectListener {


    /**
     * Grid of exchange products; filled only by loadExchangeProducts.
     */
    private val achieveAdapter: AchieveAdapter by lazy { AchieveAdapter() }
    private val gradeAdapter: GradeAdapter by lazy { GradeAdapter(2) } //档次
    /**
     * Latest grade response, null until the first load returns; the month buttons do nothing while
     * it is null.
     */
    var gradeBean:GradeBean? = null

    /**
     * 当前显示的月份
     * Calendar.MONTH是从0开始，返回的月份需要+1
     *  （0月为一月）
     * */
    val calendar = Calendar.getInstance()

    /**
     * Seconds since the epoch of the displayed month, sent with every grade request; it keeps its
     * initial value until the first month switch.
     */
    var timestamp : String? = ""

    //当前月份
    var currentMonth = 0


    /**
     * Registers this activity as the single-click handler for six views; onSingleClick tells them
     * apart by comparing the clicked view with a fresh findViewById lookup.
     */
    override fun initView(savedInstanceState: Bundle?) {
         //标题栏
        findViewById<TextView>(R.id.titleTv).text="往期档次"

        findViewById<TextView>(R.id.nextTv).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.gradeIv).setOnSingleClickListener(this)

        findViewById<TextView>(R.id.lastMonthTv).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.nextMonthTv).setOnSingleClickListener(this)

        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = GridLayoutManager(this.baseContext, 3)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = achieveAdapter

        // White title to match the transparent top bar that updateTopBar shows at scrollY 0.
        findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(255, 255, 255, 255))

        // 设置 NestedScrollView 的滚动监听器
        findViewById<NestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener { _, _, scrollY, _, _ ->
            updateTopBar(scrollY) // ScrollView 滑动时调用
        }
        setStatusBar(false, true,R.color.white)
    }

    /**
     * Maps the scroll offset to three states: transparent at 0 or less, a partial fade up to
     * 100dp, and solid white beyond that.
     */
    private fun updateTopBar(scrollY: Int) {
        // Pixel height of 100dp; the fade finishes at this scroll distance.
        val height = AppUtils.dpToPx(baseContext,100f)

        if (scrollY <= 0) {
            // 完全透明
            findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(Color.argb(0, 255, 255, 255))
            findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(255, 255, 255, 255))
            findViewById<TextView>(R.id.nextTv).setTextColor(Color.argb(255, 255, 255, 255))
            findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.back_white)

            setStatusBar(false, true,R.color.white)
        }
        else if (1 in 1..scrollY && height >= scrollY) {
            // If 100dp resolves to 300px and scrollY is 150, alpha is (255 * 0.5).toInt() = 127;
            // at scrollY equal to height it reaches 255.
            val alpha = (255 * (scrollY.toFloat() / height)).toInt() // 计算透明度
            // 滑动逐渐变为白色
            findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(Color.argb(alpha, 255, 255, 255))
            // Title and rule text fade in black together with the background; the back icon is not
            // changed in this range and keeps its last resource.
            findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(alpha, 0, 0, 0))
            findViewById<TextView>(R.id.nextTv).setTextColor(Color.argb(alpha, 0, 0, 0))
        }
        else {
            // 完全白色
            findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(Color.argb(255, 255, 255, 255))
            findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(255, 0, 0, 0))
            findViewById<TextView>(R.id.nextTv).setTextColor(Color.argb(255, 0, 0, 0))
            findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.back_black)
            // Only the fully white state passes true as the first argument; the other two states
            // pass false.
            setStatusBar(true, true,R.color.white)
        }
    }

    /**
     * Steps run in order: today's month is fixed first, because updateMonthLabels and later month
     * comparisons depend on calendar and currentMonth.
     */
    override fun initData() {

        calendar.time = Date() // 设置为当前日期
        // The screen opens on the current month, so there is no later month to move to.
        findViewById<TextView>(R.id.nextMonthTv).visibility = View.GONE
        // Calendar.MONTH is 0-based, so March gives 2 and currentMonth becomes 3.
        calendar.get(Calendar.MONTH).also { currentMonth = it + 1 }

        updateMonthLabels()
        //档次信息
        loadCurrentGrade()
        //兑换列表
        loadExchangeProducts()
    }

    private fun loadCurrentGrade() {
        // Each call replaces gradeBean as a whole and rebinds the screen; month switches call it
        // again with the new timestamp.
        apiService().getCurrGradeApi(timestamp).subscribeCallback(
            this,
            getLoadingDialog()
        )
        { result->
            gradeBean = result.data
            bindGradeData()
        }
    }

    /**
     * Loaded once from initData. Month switches reload only the grade data, not this list.
     */
    private fun loadExchangeProducts() {
        apiService().getExChangeProductListApi(
                "1",
                "",
                1,
                12
            ).subscribeCallback(
            this
        )
        { result->
            achieveAdapter.setList(result.data?.list)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_achieve
    }
    override fun onLastClick(v: View) {
        super.onLastClick(v)

    }

    override fun onSingleClick(v: View) {
        // when compares the clicked view with views looked up again on each click; only the first
        // matching branch runs.
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> finish()
            findViewById<CommonShapeButton>(R.id.submitBtn) -> startActivity(

                Intent(
                    this.baseContext,
                    IntegralExchangeActivity::class.java

                )
            )
            findViewById<ImageView>(R.id.gradeIv) -> {
                startActivity(
                    Intent(
                        this.baseContext,
                        MemberUpgradeActivity::class.java
                    )
                )
            }
            findViewById<TextView>(R.id.nextTv)-> startActivity(
                Intent(
                    this.baseContext,
                    RuleDescActivity::class.java
                ))
            findViewById<TextView>(R.id.lastMonthTv)-> {
                // The return leaves onSingleClick entirely, so no month change happens before the
                // first grade response arrives.
                if (gradeBean == null) return
                // monthOffset counts months back from today: 0 is the current month and -6 is the
                // furthest allowed.
                monthOffset--// 减一个月
                calendar.add(Calendar.MONTH, -1) // 减少一个月

                // formatMonth can yield a zero-padded month, so the leading "0" is removed below,
                // e.g. "03月达标转换比" becomes "3月达标转换比".
                var lastMonth = "${DateUtils.formatMonth(calendar.time)}月达标转换比"
                //去掉月份前面的0
                if (lastMonth.substring(0,1)=="0"){
                    lastMonth = lastMonth.substring(1,lastMonth.length)
                }

                findViewById<TextView>(R.id.monthTv).text = lastMonth

                // Only the month numbers are compared, not the year; moving back from the current
                // month always reveals the next-month button.
                if (DateUtils.formatMonth(calendar.time)!!.toInt() != currentMonth) {
                    findViewById<TextView>(R.id.nextMonthTv).visibility = View.VISIBLE
                }

                // The sixth step back hides the previous button, so the offset cannot go below -6.
                if (monthOffset == -6) {
                    findViewById<TextView>(R.id.lastMonthTv).visibility = View.GONE
                }
                // Milliseconds are divided down to seconds; the calendar keeps today's day and
                // time of day, shifted by whole months.
                timestamp = (calendar.time.time/1000).toString()
                updateMonthLabels() // 动态更新上个月和下个月的标签
                loadCurrentGrade()
            }

            findViewById<TextView>(R.id.nextMonthTv)-> {
                // Same guard as the previous-month branch; forward moves are bounded by the button
                // being hidden at the current month.
                if (gradeBean == null) return
                monthOffset++
                calendar.add(Calendar.MONTH, 1) // 增加一个月

                var nextMonth = "${DateUtils.formatMonth(calendar.time)}月达标转换比"

                //去掉月份前面的0
                if (nextMonth.substring(0,1)=="0"){
                    nextMonth = nextMonth.substring(1,nextMonth.length)
                }

                findViewById<TextView>(R.id.monthTv).text = nextMonth

                // Returning to today's month number hides the next button again, so monthOffset
                // cannot go above 0.
                if (DateUtils.formatMonth(calendar.time)!!.toInt() == currentMonth) {
                    findViewById<TextView>(R.id.nextMonthTv).visibility = View.GONE
                }
                // After the increment monthOffset is at least -5, so this test is true on every
                // forward step and the previous button reappears.
                if (monthOffset != -6) {
                    findViewById<TextView>(
                        R.id.lastMonthTv
                    ).visibility = View.VISIBLE
                }
                timestamp = (calendar.time.time/1000).toString()
                updateMonthLabels() // 动态更新上个月和下个月的标签
                loadCurrentGrade()
            }
        }
    }

    //档次数据
    private fun bindGradeData() {
        // Everything below reads from this local copy; with no response yet the method does
        // nothing.
        var data = gradeBean?: return
        // The test is true when level is null or below 3: the upgrade image shows, otherwise the
        // exchange button shows.
        if (data.level?.run { this < 3 } != false){
            findViewById<ImageView>(R.id.gradeIv).visibility = View.VISIBLE
            findViewById<CommonShapeButton>(R.id.submitBtn).visibility = View.INVISIBLE
        }else{
            findViewById<ImageView>(R.id.gradeIv).visibility = View.INVISIBLE
            findViewById<CommonShapeButton>(R.id.submitBtn).visibility = View.VISIBLE
        }


        // Both completion badges start hidden; bindAchieveItem shows them again for tasks that are
        // met.
        findViewById<TextView>(R.id.isComplateTv).visibility = View.GONE
        findViewById<TextView>(R.id.isComplate2Tv).visibility = View.GONE

        // This overwrites the label set by the month-switch click, using the month the server
        // returned.
        findViewById<TextView>(R.id.monthTv).text = "${data.month}月达标转换比"

        if (calendar.get(Calendar.MONTH) == data.month) {
            findViewById<TextView>(R.id.nextMonthTv).visibility = View.GONE
        }
        findViewById<TextView>(R.id.consumptionTv).text = "团队消费总额 ¥${data.orderAmountSum}  请联系粉丝尽快收货哦!"

        // The adapter is told whether the returned month is today's month.
        gradeAdapter.isInProgress = currentMonth == gradeBean?.month //是否正在进行中

        // The grid has one column per grade, so every grade sits in one row; a null list throws
        // here, and an empty list gives a span count of 0, which GridLayoutManager rejects.
        findViewById<RecyclerView>(R.id.recyclerviewGrade).layoutManager = GridLayoutManager(this, data.pointSettingList!!.size)
        findViewById<RecyclerView>(R.id.recyclerviewGrade).adapter = gradeAdapter

        // Each item whose grade equals the response's grade is marked checked and bound; if
        // several match, the last one drawn wins.
        for (item in data.pointSettingList!!) {
            if (gradeBean?.grade == item?.grade) {
                item?.check = true
                bindAchieveItem(item)
            }
        }

        //判断各档次是否达标
        val statusType = StringBuilder()
        // One "true" or "false" is appended per grade, e.g. standards [1, 0, 1] give
        // "truefalsetrue".
        for (item in data.pointSettingList!!) {
            if (item?.standard == 1) {
                statusType.append("true")
            } else {
                statusType.append("false")
            }
        }
        // The three checks leave 100 when every grade has standard 1, 0 when none does, and 50 for
        // a mix; "truefalsetrue" gives 50.
        var achieveType = 0
        if (!statusType.contains("false")) {
            achieveType = 100
        }
        if (statusType.contains("false")) {
            achieveType = 0
        }
        if (statusType.contains("false") && statusType.contains("true")) {
            achieveType = 50
        }

        // progressbar must be non-null, and its value is truncated to an Int.
        findViewById<ProgressBar>(R.id.progressBar).progress = data.progressbar!!.toInt()
        gradeAdapter.achieveType = achieveType
        gradeAdapter.setList(data.pointSettingList)
        gradeAdapter.setOnItemSelectListener(this)
    }

    /**
     * Redraws the task section for the tapped grade; gradeBean stays the same, so the current
     * figures are compared with the new grade's minimums.
     */
    override fun onItemSelect(item: GradeListBean?) {
        bindAchieveItem(item)
    }

    /**
     *  档次达标详情包括
     *  消费、粉丝数量、转化比以及升级辅助比例图等
     * */
    private fun bindAchieveItem(item: GradeListBean?) {

        //1、根据达标转换比展示图标
        if (item?.starBeanRatio==1&&item?.integralProportion==1){
            // The icon changes only for ratios 1:1, 1:100 and 1:200; any other ratio keeps the
            // icon from the previous bind.
            findViewById<ImageView>(R.id.achieveIco).setImageResource(R.mipmap.ic_achieve3)
        }else if (item?.starBeanRatio==1&&item?.integralProportion==100){
            findViewById<ImageView>(R.id.achieveIco).setImageResource(R.mipmap.ic_achieve2)
        }else if (item?.starBeanRatio==1&&item?.integralProportion==200){
            findViewById<ImageView>(R.id.achieveIco).setImageResource(R.mipmap.ic_achieve1)
        }
        //达标转换比
        findViewById<TextView>(R.id.achieveTitleTv).text="达标转换比${item?.starBeanRatio}:${item?.integralProportion}"
        //完成以下任务，兑换比例可升级至该档次的转换比
        findViewById<TextView>(R.id.achieveTipTv).text="完成以下任务，兑换比例可升级至${item?.starBeanRatio}:${item?.integralProportion}"

        // A null item or a null standard also counts as reached here, since only an explicit 0
        // fails the test.
        if (item?.standard != 0) { //已达标
            findViewById<TextView>(R.id.achieveStatusTv).text = "已达标"
            findViewById<TextView>(R.id.achieveStatusTv).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_a06
                )
            )
            findViewById<TextView>(R.id.achieveStatusTv).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_fed
                )
            )
        } else { //未达标、正在进行
            // Without a response the badge reads not reached and the method stops, leaving the
            // task rows as they were.
            if (gradeBean ==  null) {
                findViewById<TextView>(R.id.achieveStatusTv).text = "未达标"
                findViewById<TextView>(R.id.achieveStatusTv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_99
                    )
                )
                findViewById<TextView>(R.id.achieveStatusTv).setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_f7
                    )
                )
                return
            }

            // A month other than today's can only have ended unreached; today's month is still in
            // progress.
            if (gradeBean?.month != currentMonth) {
                findViewById<TextView>(R.id.achieveStatusTv).text = "未达标"
                findViewById<TextView>(R.id.achieveStatusTv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_99
                    )
                )
                findViewById<TextView>(R.id.achieveStatusTv).setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_f7
                    )
                )
            } else {
                findViewById<TextView>(R.id.achieveStatusTv).text = "正在进行"
                findViewById<TextView>(R.id.achieveStatusTv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_ff7333
                    )
                )
                findViewById<TextView>(R.id.achieveStatusTv).setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_4ee
                    )
                )
            }
        }

        //2、团队体验粉丝个数
        findViewById<TextView>(R.id.curFansNumTv).text = gradeBean?.directPus.toString()
        // The current count and the required minimum sit in two TextViews, e.g. "12" and "/20".
        findViewById<TextView>(R.id.totalFansNumTv).text =
            "/${item?.minimumNumberOfDirectPus}"

        //体验装消费
        findViewById<TextView>(R.id.curPriceTv).text =  gradeBean?.orderAmount.toString()
        findViewById<TextView>(R.id.totalPriceTv).text =
            "/${item?.minimumTeamConsumption}"

        // directPus and orderAmount on gradeBean, and the item with its minimums, must be
        // non-null, otherwise the !! operators throw.
        if (gradeBean?.directPus!! >= item?.minimumNumberOfDirectPus!!) { //达标
            findViewById<TextView>(
                R.id.curFansNumTv
            ).setTextColor(ContextCompat.getColor(this, R.color.color_a06))
            findViewById<TextView>(
                R.id.totalFansNumTv
            ).setTextColor(ContextCompat.getColor(this, R.color.color_a06))
            findViewById<TextView>(R.id.isComplateTv).visibility = View.VISIBLE
        } else { //未达标
            findViewById<TextView>(
                R.id.curFansNumTv
            ).setTextColor(ContextCompat.getColor(this, R.color.color_ff7333))
            findViewById<TextView>(
                R.id.totalFansNumTv
            ).setTextColor(ContextCompat.getColor(this, R.color.color_37))
            findViewById<TextView>(R.id.isComplateTv).visibility = View.GONE
        }

        // item is already non-null at this point, because the fan comparison above would have
        // thrown otherwise.
        if (gradeBean?.orderAmount!! >= item!!.minimumTeamConsumption!!) { //达标
            findViewById<TextView>(
                R.id.curPriceTv
            ).setTextColor(ContextCompat.getColor(this, R.color.color_a06))
            findViewById<TextView>(
                R.id.totalPriceTv
            ).setTextColor(ContextCompat.getColor(this, R.color.color_a06))
            findViewById<TextView>(R.id.isComplate2Tv).visibility = View.VISIBLE
        } else { //未达标
            findViewById<TextView>(
                R.id.curPriceTv
            ).setTextColor(ContextCompat.getColor(this, R.color.color_ff7333))
            findViewById<TextView>(
                R.id.totalPriceTv
            ).setTextColor(ContextCompat.getColor(this, R.color.color_37))
            findViewById<TextView>(R.id.isComplate2Tv).visibility = View.GONE
        }


        // Same level test as in bindGradeData: null or below 3 shows the gift bag task as
        // unfinished, higher levels as finished; both show the fixed counts "1" and "/1".
        if (gradeBean?.level?.run { this < 3 } != false) {
            findViewById<TextView>(R.id.titleone3Tv).text = "${gradeBean?.giftbagMoney}尊享大礼包"
            findViewById<TextView>(R.id.curFansNum3Tv).text = "1"
            findViewById<TextView>(R.id.totalFansNum3Tv).text = "/1"
            findViewById<TextView>(R.id.isComplate3Tv).visibility = View.GONE
            findViewById<TextView>(
                R.id.curFansNum3Tv
            ).setTextColor(ContextCompat.getColor(this, R.color.color_ff7333))
            findViewById<TextView>(
                R.id.totalFansNum3Tv
            ).setTextColor(ContextCompat.getColor(this, R.color.color_37))
        } else {
            findViewById<TextView>(R.id.titleone3Tv).text = "${gradeBean?.giftbagMoney}尊享大礼包"
            findViewById<TextView>(R.id.curFansNum3Tv).text = "1"
            findViewById<TextView>(R.id.totalFansNum3Tv).text = "/1"
            findViewById<TextView>(R.id.isComplate3Tv).visibility = View.VISIBLE
            findViewById<TextView>(
                R.id.curFansNum3Tv
            ).setTextColor(ContextCompat.getColor(this, R.color.color_a06))
            findViewById<TextView>(
                R.id.totalFansNum3Tv
            ).setTextColor(ContextCompat.getColor(this, R.color.color_a06))
        }


        // Both fan layouts are hidden first, so grades other than 1 and 3 show neither.
        findViewById<ConstraintLayout>(R.id.fansLayout2).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.fansLayout).visibility = View.INVISIBLE
        if (item.grade==1){
            findViewById<ConstraintLayout>(R.id.fansLayout2).visibility = View.VISIBLE
        }else if (item.grade==3){
            findViewById<ConstraintLayout>(R.id.fansLayout).visibility = View.VISIBLE
        }

    }

    /**
     * Starts at 0, the current month; each click moves it by one within the range -6 to 0.
     */
    var monthOffset = 0

    // 动态更新月份按钮
    private fun updateMonthLabels() {
        val nextCalendar = Calendar.getInstance()
        nextCalendar.time = calendar.time // 设置为当前显示月
        // Calendar.add rolls the year over, so from December the next label is January.
        nextCalendar.add(Calendar.MONTH, 1) // 后一月
        val nextLabel = "${DateUtils.formatMonth(nextCalendar.time)}月"
        findViewById<TextView>(R.id.nextMonthTv).text = nextLabel

        val lastCalendar = Calendar.getInstance()
        lastCalendar.time = calendar.time // 设置为当前显示月
        lastCalendar.add(Calendar.MONTH, -1) // 前一月
        val lastLabel = "${DateUtils.formatMonth(lastCalendar.time)}月"
        findViewById<TextView>(R.id.lastMonthTv).text = lastLabel
    }

}
