/*
 * Click listener that calls onValidClick only when more than repeatTime milliseconds have passed
 * since the last accepted click. When isLastClick is true, it also calls onDelayedClick once
 * clicks have stopped for lastRepeatTime ms, which defaults to 500.
 */
package com.jallelin.common.click.weight.view

import android.os.Handler
import android.os.Looper
import android.view.View

abstract class DebouncedClickListener(
    private var repeatTime: Long? = null,
    private var lastRepeatTime: Long? = null,
    private val isLastClick: Boolean? = null
) : View.OnClickListener {


    private var lastClickTime = 0L

    //延时处理最后一次点击时间
    private var handler: Handler? = null
    private var pendingClick: Runnable? = null

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()

        // 默认防抖间隔 500ms
        if (repeatTime == null) {
            repeatTime = DEBOUNCE_INTERVAL
        }

        if (isLastClick == true) {
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
                // The Runnable is built once, so onDelayedClick always receives the view from the
                // first click.
                pendingClick = Runnable { onDelayedClick(v) }
            }
            handler!!.removeCallbacks(pendingClick!!)
            //按钮点击结束后延时处理最后点击事件
            handler!!.postDelayed(pendingClick!!, lastRepeatTime ?: 500L)
        }

        // The gap is measured from the last accepted click. With 500 ms, clicks at 1000, 1300 and
        // 1600 fire at 1000 and 1600, and lastClickTime starting at 0 lets the first click
        // through.
        if (currentTime - lastClickTime > repeatTime!!) {
            lastClickTime = currentTime
            onValidClick(v)
        }
    }

    /**
     * 有效点击
     * @param v View
     */
    abstract fun onValidClick(v: View)

    /**
     * 延时处理最后一次点击
     * @param v View
     */
    open fun onDelayedClick(v: View) {}
}
