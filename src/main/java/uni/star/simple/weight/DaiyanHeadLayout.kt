/*
 * Builds a header view from R.layout.layout_daiyan_header with an auto-scrolling message list, an
 * apply/my-endorsement button, a pin-to-top button and three sort tabs. Clicks on all five
 * clickable views arrive in onSingleClick. It either forwards a button type to the
 * OnTypeClickListener, or sets select and calls updateTabs. updateTabs restyles the tabs, derives
 * sort_type and sort_mode from select, and reports the three values through onTabChanged. The host
 * starts the list with bindMsgList, halts it with stopAutoScroll, and calls refreshApplyButton
 * when the endorsement status changes.
 */
package uni.star.simple.weight

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.bean.EndorseCompleteBean
import uni.star.simple.ui.adapter.PtMsgAdapter

class DaiyanHeadLayout(context: Context) : ConstraintLayout(context), ViewClickListener {

    // 定义接口
    interface OnTypeClickListener {
        // 参数: 点击类型 (2:申请代言, 3:置顶)
        fun onExtraClick(type: Int)
        /**
         * Called at the end of every updateTabs run, including when the active tab is tapped
         * again, with the tab index and the sort values derived for it.
         */
        fun onTabChanged(select: Int,sort_type: Int,sort_mode: Int)
    }

    /**
     * Optional. While null, button clicks are dropped, and tab clicks still restyle the tabs but
     * report nothing.
     */
    private var typeClickListener: OnTypeClickListener? = null

    private var msgAdapter: PtMsgAdapter? = null

    /**
     * Active tab, 1 to 3, matching tab1 to tab3, and set by onSingleClick before updateTabs reads
     * it. A value outside 1..3 matches no branch, so updateTabs would report unchanged sort
     * values.
     */
    var select = 1
    var sort_type = 0//1：价格排序 0：默认排序 2：新品排序
    /**
     * Starts at -1, so the first price-tab tap flips it to 1 rather than 2.
     */
    var sort_mode = -1//1：从高到低 2：从低到高
    /**
     * Holds the last status passed to refreshApplyButton.
     */
    var endorseStatus:Int? = 0 //1我的代言，其他申请代言

    init {
        // Attaches the inflated layout to this view, so the findViewById calls here and in later
        // methods search its children.
        inflate(context, R.layout.layout_daiyan_header, this)

        // All five views share this listener, and onSingleClick tells them apart by comparing the
        // clicked view with each lookup.
        findViewById<TextView>(R.id.applyRegimentLayout).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tab1).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tab2).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tab3).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.endorseTop).setOnSingleClickListener(this)
    }

    /**
     * Can be called again: each call replaces the adapter and layout manager with new ones, and
     * msgList, which may be null, goes to PtMsgAdapter unchanged.
     */
    fun bindMsgList(
        msgList: ArrayList<EndorseCompleteBean>?,
    ) {
        msgAdapter = PtMsgAdapter(context, msgList)

        // The scroll speed value is passed to CustomLinearLayoutManager as is.
        val lm = CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            .apply {
                setScrollSpeed(20)
            }
        findViewById<AutoScrollRecyclerView>(R.id.msgListView).layoutManager = lm
        findViewById<AutoScrollRecyclerView>(R.id.msgListView).adapter = msgAdapter
        // Polling is started last, once the layout manager and adapter are in place.
        findViewById<AutoScrollRecyclerView>(R.id.msgListView).startPolling()
    }

    /**
     * Stores the status first, then rebuilds the button's label and icons from it.
     */
    fun refreshApplyButton(status:Int?){
        endorseStatus = status

        // Only status 1 selects the my-endorsement label and icon; 0, null and any other value
        // fall into the apply branch. Both branches use the same end icon.
        if (status==1){
            findViewById<TextView>(R.id.applyRegimentLayout).setText("我的代言")

            val leftIcon = ContextCompat.getDrawable(context, R.mipmap.daiyan_apply)
            val rightIcon = ContextCompat.getDrawable(context, R.mipmap.more_right)

            // Relative variant: the icons go to the start and end sides, which follow layout
            // direction, and top and bottom stay empty.
            findViewById<TextView>(R.id.applyRegimentLayout).setCompoundDrawablesRelativeWithIntrinsicBounds(
                leftIcon,
                null,
                rightIcon,
                null
            )
        }else{
            findViewById<TextView>(R.id.applyRegimentLayout).setText("申请代言")
            val leftIcon = ContextCompat.getDrawable(context, R.mipmap.apply_dy)
            val rightIcon = ContextCompat.getDrawable(context, R.mipmap.more_right)

            findViewById<TextView>(R.id.applyRegimentLayout).setCompoundDrawablesRelativeWithIntrinsicBounds(
                leftIcon,
                null,
                rightIcon,
                null
            )
        }
    }

    // 停止自动滚动
    fun stopAutoScroll() {
        // Skips the call when no view with this id is found.
        if (findViewById<AutoScrollRecyclerView>(R.id.msgListView)!=null){
            findViewById<AutoScrollRecyclerView>(R.id.msgListView).stopPolling()
        }
    }

    fun updateTabs() {
        // Each branch gives the chosen tab the selected color, 16sp and fake bold, and gives the
        // others the normal color, 14sp and regular. It also sets the bottom drawables to the
        // selected or unselected background.
        when (select) {
            1 -> {
                //默认排序
                sort_type = 0//价格默认排序

                // Leaving the price tab for this one resets the direction to 1, so the next
                // price-tab tap toggles it to 2.
                sort_mode = 1

                findViewById<TextView>(R.id.tab1).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_140904
                    )
                )
                findViewById<TextView>(R.id.tab2).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_37
                    )
                )
                findViewById<TextView>(R.id.tab3).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_37
                    )
                )

                val seleBg = ContextCompat.getDrawable(context, R.drawable.bg_pintuan_tab_cor5)
                val defaultBg =
                    ContextCompat.getDrawable(context, R.drawable.bg_pintuan_tab_false_cor5)

                findViewById<TextView>(R.id.tab1).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    seleBg
                )
                findViewById<TextView>(R.id.tab3).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    defaultBg
                )

                findViewById<TextView>(R.id.tab1).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                findViewById<TextView>(R.id.tab2).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                findViewById<TextView>(R.id.tab3).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                findViewById<TextView>(R.id.tab1).getPaint().setFakeBoldText(true)
                findViewById<TextView>(R.id.tab2).getPaint().setFakeBoldText(false)
                findViewById<TextView>(R.id.tab3).getPaint().setFakeBoldText(false)

                // tab2 keeps a right-side icon even when unselected; here it gets the neutral one
                // instead of a direction arrow.
                val normalBg =
                    ContextCompat.getDrawable(context, R.mipmap.default_by)
                findViewById<TextView>(R.id.tab2).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    normalBg,
                    defaultBg
                )
            }

            2 -> {
                sort_type = 1//价格排序

                findViewById<TextView>(R.id.tab1).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_37
                    )
                )
                findViewById<TextView>(R.id.tab2).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_140904
                    )
                )
                findViewById<TextView>(R.id.tab3).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_37
                    )
                )

                val seleBg = ContextCompat.getDrawable(context, R.drawable.bg_pintuan_tab_cor5)
                val defaultBg =
                    ContextCompat.getDrawable(context, R.drawable.bg_pintuan_tab_false_cor5)
                findViewById<TextView>(R.id.tab1).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    defaultBg
                )
                findViewById<TextView>(R.id.tab3).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    defaultBg
                )

                findViewById<TextView>(R.id.tab1).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                findViewById<TextView>(R.id.tab2).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                findViewById<TextView>(R.id.tab3).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                findViewById<TextView>(R.id.tab1).getPaint().setFakeBoldText(false)
                findViewById<TextView>(R.id.tab2).getPaint().setFakeBoldText(true)
                findViewById<TextView>(R.id.tab3).getPaint().setFakeBoldText(false)

                // Toggles direction on each price-tab tap. From the initial -1 or from 2 it
                // becomes 1 and shows high2; from 1 it becomes 2 and shows low2. Tabs 1 and 3
                // leave sort_mode at 1, so moving to the price tab from either of them lands on 2.
                sort_mode = if (sort_mode == 1) 2 else 1

                val normalBg =
                    if (sort_mode == 1) ContextCompat.getDrawable(
                        context,
                        R.mipmap.high2
                    ) else ContextCompat.getDrawable(context, R.mipmap.low2)
                // tab2 takes both the direction icon on the right and the selected background at
                // the bottom.
                findViewById<TextView>(R.id.tab2).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    normalBg,
                    seleBg
                )
            }

            3 -> {
                sort_type = 2
                sort_mode = 1

                findViewById<TextView>(R.id.tab1).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_37
                    )
                )
                findViewById<TextView>(R.id.tab2).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_37
                    )
                )
                findViewById<TextView>(R.id.tab3).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_140904
                    )
                )

                val seleBg = ContextCompat.getDrawable(context, R.drawable.bg_pintuan_tab_cor5)
                val defaultBg =
                    ContextCompat.getDrawable(context, R.drawable.bg_pintuan_tab_false_cor5)
                findViewById<TextView>(R.id.tab3).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    seleBg
                )
                findViewById<TextView>(R.id.tab1).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    defaultBg
                )

                findViewById<TextView>(R.id.tab1).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                findViewById<TextView>(R.id.tab2).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                findViewById<TextView>(R.id.tab3).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                findViewById<TextView>(R.id.tab1).getPaint().setFakeBoldText(false)
                findViewById<TextView>(R.id.tab2).getPaint().setFakeBoldText(false)
                findViewById<TextView>(R.id.tab3).getPaint().setFakeBoldText(true)

                val normalBg =
                    ContextCompat.getDrawable(context, R.mipmap.default_by)
                // Puts back the neutral icon, so no direction arrow remains from an earlier price
                // sort.
                findViewById<TextView>(R.id.tab2).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    normalBg,
                    defaultBg
                )
            }
        }

        // Fires on every call, after the styling, so the listener also sees repeat taps on the
        // same tab.
        typeClickListener?.onTabChanged(select, sort_type, sort_mode)
    }

    // 设置点击事件监听
    fun setOnTypeClickListener(listener: OnTypeClickListener?) {
        this.typeClickListener = listener
    }

    override fun onLastClick(v: View) {
        // Only defers to the ViewClickListener implementation and adds no handling.
        super.onLastClick(v)
    }

    override fun onSingleClick(v: View) {
        // The clicked view is matched by reference against fresh lookups, and a view that matches
        // none of the five is ignored.
        if (v == findViewById<TextView>(R.id.applyRegimentLayout)) {
            //申请代言
                typeClickListener?.onExtraClick(2)
        } else if (v == findViewById<TextView>(R.id.tab1)) {
            select = 1
            updateTabs()
        } else if (v == findViewById<TextView>(R.id.tab2)) {
            select = 2
            updateTabs()
        } else if (v == findViewById<TextView>(R.id.tab3)) {
            select = 3
            updateTabs()
        } else if (v == findViewById<TextView>(R.id.endorseTop)) {
            //置顶
            typeClickListener?.onExtraClick(3)
        }
    }
}
