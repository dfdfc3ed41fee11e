/*
 * Shows the detail screen for one supply-chain product, with its status, prices, plan or
 * check-period progress bars and two tabbed lists: orders and buyers. The product id comes from
 * the launching intent. initData wires the two fragments to the pager and then requests the
 * product detail. When the detail arrives it is stored in detail and bindDetailViews fills every
 * view from it. bindDetailViews also starts two page requests that only read totals, which retitle
 * the two tabs by index, so the tabs must already exist by then.
 */
package uni.star.simple.ui.activity.mine.supplychain

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_supply_chain_detail.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.SupplyChainDetailBean
import uni.star.simple.ui.activity.home.produt.TiktokProductDetailActivity
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.util.DateUtils

class SupplyChainDetailActivity : BaseActivity() {
    /**
     * Order matters: index 0 is the orders tab and index 1 the buyers tab, matching the order
     * fragments are added in initData and the indices setOrderTabTitle and setBuyerTabTitle write
     * to.
     */
    private val tabTitles by lazy { listOf("订单", "购买人") }
    /**
     * Filled once in initData, in the same order as tabTitles; the pager adapter receives this
     * list.
     */
    private val fragments by lazy { arrayListOf<Fragment>() }

    /**
     * Read from the intent extra "id" in initView and passed to every request and to both
     * fragments; initData dereferences it with !!, so it must be non-null by then.
     */
    var productId: String? = null
    /**
     * Stays null until loadProductDetail succeeds; the share button and bindDetailViews both
     * return early while it is null.
     */
    var detail: SupplyChainDetailBean? = null
    /**
     * Uses dark status and navigation icons over the configured bar colours, and treats the top
     * view as the title bar so it sits below the status bar.
     */
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.color_3eb)
            .navigationBarColor(R.color.white)
    }

    /**
     * Only index 0 matches, so this sets the first tab's text to the orders label with the total
     * in brackets, e.g. total 12 gives "订单(12)"; a missing tab is skipped through the safe call.
     */
    private fun setOrderTabTitle(total: Int) {
        for (i in 0..tabTitles.size) {
            if (i == 0) {
                val tabAt = tablayout.getTabAt(i)
                tabAt?.setText("订单($total)")
            }
        }
    }

    /**
     * Same pattern as setOrderTabTitle but for index 1, e.g. total 3 gives "购买人(3)".
     */
    private fun setBuyerTabTitle(total: Int) {
        for (i in 0..tabTitles.size) {
            if (i == 1) {
                val tabAt = tablayout.getTabAt(i)
                tabAt?.setText("购买人($total)")
            }
        }
    }


    /**
     * Shows the loading dialog while the request runs; on success it stores the payload in detail
     * and renders it, so every later view update depends on this call.
     */
    private fun loadProductDetail() {
        apiService().getHotProductDetails(productId).subscribeCallback(
            this@SupplyChainDetailActivity, getLoadingDialog(),
            onNext = {
                detail = it.data
                bindDetailViews()
            }
        )
    }

    /**
     * Requests page 1 with size 10 only to read the total count; the page content itself is not
     * used here, and no loading dialog is passed.
     */
    private fun loadOrderCount() {
        apiService().getRecordOrderPage(productId, 1, 10).subscribeCallback(
            this@SupplyChainDetailActivity,
            onNext = {
                try {
                    // A null data or total throws at !!, which the catch below prints, leaving the
                    // tab with its plain title.
                    setOrderTabTitle(it.data?.total!!)

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        )
    }

    /**
     * Mirrors loadOrderCount for the buyer records and the second tab, with the same handling of a
     * null total.
     */
    private fun loadBuyerCount() {
        apiService().getRecordPeoplePage(productId, 1, 10).subscribeCallback(
            this@SupplyChainDetailActivity,
            onNext = {
                try {
                    setBuyerTabTitle(it.data?.total!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }

    /**
     * Renders detail in a fixed order: tab counts, the amount bar, image, title, prices, plan
     * counts, then a status branch that sets labels and the two progress values, and finally
     * colours both bars. The status branch may overwrite counts and the amount section set
     * earlier.
     */
    private fun bindDetailViews() {

        if (detail == null) return


        // 加载订单和买家统计数量
        loadOrderCount()
        loadBuyerCount()

        // Any exception here, such as a null totalPayAmount hitting !!, hides the whole amount
        // group through the catch instead of ending the method.
        try {
            if ((detail?.totalPayAmount!! > 0)) {
                orderAmountTv.visibility = (View.VISIBLE)
                orderAmountProgress.visibility = (View.VISIBLE)
                amountCurNumTv.visibility = (View.VISIBLE)
                amountTotalNumTv.visibility = (View.VISIBLE)
                dot3.visibility = (View.VISIBLE)
                line2.visibility = (View.VISIBLE)

                amountCurNumTv.text = detail?.orderPayAmount.toString()
                amountTotalNumTv.text = "/${detail?.totalPayAmount}"
                // Example: orderPayAmount 30 and totalPayAmount 120 give 30 / 120 * 100 = 25.0, so
                // the bar shows 25.
                val calculateProgressThree =
                    detail?.orderPayAmount!!.toDouble() / detail?.totalPayAmount!! * 100
                orderAmountProgress.progress = calculateProgressThree.toInt()

                // Reaching 100 or more switches to color_a06 and the success drawable; below that
                // the text uses color_ff3333.
                if (calculateProgressThree.toInt() >= 100) {
                    amountCurNumTv.setTextColor(ContextCompat.getColor(this, R.color.color_a06))
                    orderAmountProgress.progressDrawable = ContextCompat.getDrawable(
                        this,
                        R.drawable.bg_progress_success
                    )
                } else {
                    amountCurNumTv.setTextColor(ContextCompat.getColor(this, R.color.color_ff3333))
                    // Status 5 gets the fail drawable for an unfinished bar; every other status
                    // gets the in-progress one.
                    if (detail?.applyStatus != 5) {
                        orderAmountProgress.progressDrawable = ContextCompat.getDrawable(
                            this,
                            R.drawable.bg_progress_ing
                        )
                    } else {
                        orderAmountProgress.progressDrawable = ContextCompat.getDrawable(
                            this,
                            R.drawable.bg_progress_fail
                        )
                    }
                }

            } else {
                orderAmountTv.visibility = (View.GONE)
                orderAmountProgress.visibility = (View.GONE)
                amountCurNumTv.visibility = (View.GONE)
                amountTotalNumTv.visibility = (View.GONE)
                dot3.visibility = (View.GONE)
                line2.visibility = (View.GONE)
            }
        } catch (e: Exception) {
            // Same hidden state as the zero-amount branch, so a failed amount calculation looks
            // like no amount target.
            orderAmountTv.visibility = (View.GONE)
            orderAmountProgress.visibility = (View.GONE)
            amountCurNumTv.visibility = (View.GONE)
            amountTotalNumTv.visibility = (View.GONE)
            dot3.visibility = (View.GONE)
            line2.visibility = (View.GONE)
        }

        ImageLoader.loadRounded(
            detail?.cover,
            image,
            5.0f,
            null,
            R.mipmap.ic_default_product
        )
        goodsNameTv.text = detail?.title
        oldPriceTv.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        // Price fields are in cents: 2990 / 100 = 29.9, rounded half-up to two places and turned
        // back into a Double, so the text is "¥29.9" with no trailing zero. price and couponPrice
        // use !! outside any try, so both must be present.
        oldPriceTv.text = "¥" + BigDecimal(detail?.price!! / 100.toDouble()).setScale(
            2,
            BigDecimal.ROUND_HALF_UP
        ).toDouble().toString()
        // A positive couponPrice becomes the shown price while oldPriceTv keeps the struck-through
        // original; a zero or negative coupon price shows the original price in both views.
        if (detail?.couponPrice!! > 0) {
            priceTv.text = "¥" + BigDecimal(detail?.couponPrice!! / 100.toDouble()).setScale(
                2,
                BigDecimal.ROUND_HALF_UP
            ).toDouble()
                .toString()
        } else {
            priceTv.text = "¥" + BigDecimal(detail?.price!! / 100.toDouble()).setScale(
                2,
                BigDecimal.ROUND_HALF_UP
            ).toDouble()
                .toString()
        }

        // Plan-period counts shown by default; status 4 replaces them with check-period counts
        // further down.
        orderCurNumTv.text =
            detail?.orderTotalNum.toString()
        orderTotalNumTv.text =
            "/${detail?.orderNum}"
        buyCurNumTv.text =
            detail?.orderSettleNum.toString()
        buyTotalNumTv.text =
            "/${detail?.orderNum}"
        // Stay at 0 unless a status branch below sets them, so unknown statuses leave both bars
        // empty.
        var oneProgress = 0.toDouble()
        var twoProgress = 0.toDouble()

        // Defaults before the status branch: only status 2 shows the share button again, and only
        // status 4 shows wxts and khStatusTv.
        submitBtn.visibility = View.INVISIBLE
        wxts.visibility = View.GONE
        khStatusTv.visibility = View.GONE
        // Plan-period range from startTime to endTime, used by statuses 2, 3 and 5; statuses 4 and
        // 6 build their range from the check times instead.
        val timeRanges =
            "${
                DateUtils.formatDotDateMinute(detail?.startTime.toString())
            } - ${
                DateUtils.formatDotDateMinute(detail?.endTime.toString())
            }"

        // other statuses keep both progress values at 0
        when (detail?.applyStatus) {
            // Status 2 is the only one that reveals submitBtn.
            2 -> {
                orderNumTv.text = "计划期总订单"
                buyNumTv.text = "已完成订单"
                val drawable = ContextCompat.getDrawable(this, R.mipmap.supply_detail_wait)
                status.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                status.text = "进行中"
                status.setTextColor(ContextCompat.getColor(this, R.color.color_ff7333))
                timeTitleTv.text = "计划周期：${timeRanges}"
                submitBtn.visibility = View.VISIBLE
                // The divisor is converted to Double, so this is floating division: orderTotalNum
                // 45 and orderNum 60 give 75.0. A zero orderNum does not throw; the result is
                // infinite or NaN, which toInt turns into Int.MAX_VALUE or 0.
                oneProgress = detail?.orderTotalNum!! / detail?.orderNum!!.toDouble() * 100
                twoProgress = detail?.orderSettleNum!! / detail?.orderNum!!.toDouble() * 100
            }

            // Status 4 uses check-period data throughout, replacing the counts and the amount
            // section already set from plan data.
            4 -> {
                orderNumTv.text = "考核期总订单"
                buyNumTv.text = "月均完成订单"
                val drawable = ContextCompat.getDrawable(this, R.mipmap.supply_yes)
                status.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                status.text = "已达标"
                status.setTextColor(ContextCompat.getColor(this, R.color.color_a06))
                // This local timeRanges shadows the plan range for the rest of this branch.
                val timeRanges = "${
                    DateUtils.formatDotDateMinute(detail?.checkStartTime.toString())
                } - ${
                    DateUtils.formatDotDateMinute(detail?.checkEndTime.toString())
                }"
                timeTitleTv.text = "考核周期：${timeRanges}"
                wxts.visibility = View.VISIBLE
                khStatusTv.visibility = View.VISIBLE
                val startDate =
                    DateUtils.formatDateTime(detail?.checkStartTime.toString())
                val endDate =
                    DateUtils.formatDateTime(detail?.checkEndTime.toString())
                // Current time in seconds, passed as a string through the same formatDateTime call
                // as the check dates so all three compared values share one format.
                val timestamp = System.currentTimeMillis() / 1000
                val formattedTimestamp = DateUtils.formatDateTime(timestamp.toString()) //当前时间戳
                val startCompareResult: Int =
                    DateUtils.compareDates(startDate, formattedTimestamp)
                val endCompareResult: Int =
                    DateUtils.compareDates(endDate, formattedTimestamp)

                // 考核中 is shown only when compareDate returns exactly 3 for the check start and 1
                // for the check end. Any other pair shows 待考核. The comparison uses checkStartTime
                // and checkEndTime, the same dates shown in the check-period range.
                if (startCompareResult == 3 && endCompareResult ==1) {
                    khStatusTv.text = "考核中"
                } else {
                    khStatusTv.text = "待考核"
                }
                // Example: checkTotalOrderNumSub 30 of checkTotalOrderNum 40 gives 75.0; both
                // progress values here read check fields, not the plan fields.
                oneProgress =
                    detail?.checkTotalOrderNumSub!! / detail!!.checkTotalOrderNum!!.toDouble() * 100
                twoProgress =
                    detail?.checkOrderCompleteNumSub!! / detail!!.checkOrderCompleteNum!!.toDouble() * 100

                // 设置数据
                orderCurNumTv.text = detail?.checkTotalOrderNumSub.toString()
                orderTotalNumTv.text = "/${detail?.checkTotalOrderNum}"
                buyCurNumTv.text = detail?.checkOrderCompleteNumSub.toString()
                buyTotalNumTv.text = "/${detail?.checkOrderCompleteNum}"

                // Repeats the amount logic from the top of bindDetailViews with checkTotalMoneySub
                // over checkTotalMoney, but without a try block, so a null checkTotalMoney throws
                // out of bindDetailViews.
                if ((detail!!.checkTotalMoney!! > 0)) {
                    orderAmountTv.visibility = (View.VISIBLE)
                    orderAmountProgress.visibility = (View.VISIBLE)
                    amountCurNumTv.visibility = (View.VISIBLE)
                    amountTotalNumTv.visibility = (View.VISIBLE)
                    dot3.visibility = (View.VISIBLE)
                    line2.visibility = (View.VISIBLE)

                    amountCurNumTv.text = detail?.checkTotalMoneySub.toString()
                    amountTotalNumTv.text = "/${detail?.checkTotalMoney}"
                    val calculateProgressThree =
                        detail?.checkTotalMoneySub!!.toDouble() / detail?.checkTotalMoney!! * 100
                    orderAmountProgress.progress = calculateProgressThree.toInt()

                    if (calculateProgressThree.toInt() >= 100) {
                        amountCurNumTv.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.color_a06
                            )
                        )
                        orderAmountProgress.progressDrawable = ContextCompat.getDrawable(
                            this,
                            R.drawable.bg_progress_success
                        )
                    } else {
                        amountCurNumTv.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.color_ff3333
                            )
                        )
                        if (detail?.applyStatus != 5) {
                            orderAmountProgress.progressDrawable = ContextCompat.getDrawable(
                                this,
                                R.drawable.bg_progress_ing
                            )
                        } else {
                            orderAmountProgress.progressDrawable = ContextCompat.getDrawable(
                                this,
                                R.drawable.bg_progress_fail
                            )
                        }
                    }

                } else {
                    orderAmountTv.visibility = (View.GONE)
                    orderAmountProgress.visibility = (View.GONE)
                    amountCurNumTv.visibility = (View.GONE)
                    amountTotalNumTv.visibility = (View.GONE)
                    dot3.visibility = (View.GONE)
                    line2.visibility = (View.GONE)
                }
            }

            // Status 6 sets the label, check range and progress from check fields, but unlike
            // status 4 it leaves the count texts and the amount section as set from plan data
            // above.
            6 -> {
                orderNumTv.text = "考核期总订单"
                buyNumTv.text = "月均完成订单"
                val drawable = ContextCompat.getDrawable(this, R.mipmap.supply_canceled)
                status.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                status.text = "未达标"
                status.setTextColor(ContextCompat.getColor(this, R.color.color_37))
                val checkTimeRanges = "${
                    DateUtils.formatDotDateMinute(detail?.checkStartTime.toString())
                } - ${
                    DateUtils.formatDotDateMinute(detail?.checkEndTime.toString())
                }"
                timeTitleTv.text = "考核周期：${checkTimeRanges}"
                oneProgress =
                    detail?.checkTotalOrderNumSub!! / detail!!.checkTotalOrderNum!!.toDouble() * 100
                twoProgress =
                    detail?.checkOrderCompleteNumSub!! / detail!!.checkOrderCompleteNum!!.toDouble() * 100
            }

            // Status 5 is the one value that the shared checks turn into the fail drawable for
            // every bar below 100.
            5 -> {
                orderNumTv.text = "计划期总订单"
                buyNumTv.text = "已完成订单"
                val drawable = ContextCompat.getDrawable(this, R.mipmap.supply_canceled)
                status.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                status.text = "未达标"
                status.setTextColor(ContextCompat.getColor(this, R.color.color_37))
                timeTitleTv.text = "计划周期：${timeRanges}"
                oneProgress =
                    detail?.orderTotalNum!! / detail!!.orderNum!!.toDouble() * 100
                twoProgress =
                    detail?.orderSettleNum!! / detail!!.orderNum!!.toDouble() * 100
            }

            // Status 3 keeps the plan-period texts and bars, labelled 等待期, with the same icon and
            // colour as status 2.
            3 -> {
                orderNumTv.text = "计划期总订单"
                buyNumTv.text = "已完成订单"
                val drawable = ContextCompat.getDrawable(this, R.mipmap.supply_detail_wait)
                status.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                status.text = "等待期"
                status.setTextColor(ContextCompat.getColor(this, R.color.color_ff7333))
                timeTitleTv.text = "计划周期：${timeRanges}"
                oneProgress = detail?.orderTotalNum!! / detail?.orderNum!!.toDouble() * 100
                twoProgress = detail?.orderSettleNum!! / detail?.orderNum!!.toDouble() * 100
            }
        }

        // toInt truncates, so 99.6 shows as 99 and does not count as complete in the checks below.
        progressBar.progress = oneProgress.toInt()
        buyProgress.progress = twoProgress.toInt()

        // Same thresholds and drawables as the amount bar: 100 or more succeeds, otherwise status
        // 5 fails and the rest stay in progress.
        if (oneProgress.toInt() >= 100) {
            orderCurNumTv.setTextColor(ContextCompat.getColor(this, R.color.color_a06))
            progressBar.progressDrawable = ContextCompat.getDrawable(
                this,
                R.drawable.bg_progress_success
            )
        } else {
            orderCurNumTv.setTextColor(ContextCompat.getColor(this, R.color.color_ff3333))
            if (detail?.applyStatus != 5) {
                progressBar.progressDrawable = ContextCompat.getDrawable(
                    this,
                    R.drawable.bg_progress_ing
                )
            } else {
                progressBar.progressDrawable = ContextCompat.getDrawable(
                    this,
                    R.drawable.bg_progress_fail
                )
            }
        }

        // Applies the same rule to the second bar using twoProgress.
        if (twoProgress.toInt() >= 100) {
            buyCurNumTv.setTextColor(ContextCompat.getColor(this, R.color.color_a06))
            buyProgress.progressDrawable = ContextCompat.getDrawable(
                this,
                R.drawable.bg_progress_success
            )
        } else {
            buyCurNumTv.setTextColor(ContextCompat.getColor(this, R.color.color_ff3333))
            if (detail?.applyStatus != 5) {
                buyProgress.progressDrawable = ContextCompat.getDrawable(
                    this,
                    R.drawable.bg_progress_ing
                )
            } else {
                buyProgress.progressDrawable = ContextCompat.getDrawable(
                    this,
                    R.drawable.bg_progress_fail
                )
            }
        }

    }


    /**
     * Builds both fragments from productId and attaches them to the pager before requesting the
     * detail, so the tabs exist when bindDetailViews later retitles them.
     */
    override fun initData() {
        fragments.add(SupplyOrderFragment().newInstance(productId!!))
        fragments.add(SupplyBuyNumFragment().newInstance(productId!!))
        val adapter = BasePageAdapter(supportFragmentManager, tabTitles, fragments)
        viewpager.adapter = adapter
        // A limit of 2 covers both pages, so switching tabs does not tear down the other fragment.
        viewpager.offscreenPageLimit = 2
        tablayout.setupWithViewPager(viewpager) //添加tab
        loadProductDetail()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // productId must be read here before initData uses it; a missing "id" extra leaves it null
        // and initData throws at !!.
        productId = intent.getStringExtra("id")

        ivBack.setOnSingleClickListener {
            finish()
        }

        // Overrides the top bar background and back icon; together with the dark icons from
        // initImmersionBar this gives the light header.
        top.background = ContextCompat.getDrawable(this, R.drawable.bg_top_2111111)
        ivBack.setImageResource(R.mipmap.back_black)


        //分享
        submitBtn.setOnSingleClickListener {
            // Guards taps made before the detail arrives; afterwards the product id, the source
            // and the openShare flag are passed to the product detail screen.
            if (detail == null) return@setOnSingleClickListener
            startActivity(
                Intent(this, TiktokProductDetailActivity::class.java)
                    .putExtra("productId", detail?.productId)
                    .putExtra("openShare", true)
                    .putExtra("source", detail?.source)
            )
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_supply_chain_detail
    }
}
