package com.jallelin.common.click.weight.view

import android.view.View

/**
 * 扩展函数：设置View的单击事件监听器，防止双击等多次点击
 *
 * @param singleClickListener [ViewClickListener] 单击事件监听器接口
 * @param interval [Long] 防抖动间隔，默认null
 * @param repeatInterval [Long] 重新点击间隔，默认null
 * @param isLastClick [Boolean] 是否启用重新点击的回调，默认null
 */
@JvmOverloads
fun View.setOnSingleClickListener(
    singleClickListener: ViewClickListener,
    interval: Long? = null,
    repeatInterval: Long? = null,
    isLastClick: Boolean? = null
) {
    setOnClickListener(object : DebouncedClickListener(interval, repeatInterval, isLastClick) {
        override fun onValidClick(v: View) {
            singleClickListener.onSingleClick(v)
        }
        
        override fun onDelayedClick(v: View) {
            singleClickListener.onLastClick(v)
        }
    })
}

/**
 * 扩展函数：使用Lambda表达式设置View的单击事件监听器，防止双击等多次点击
 *
 * @param interval [Long] 防抖动间隔，默认null
 * @param repeatInterval [Long] 重新点击间隔，默认null
 * @param onLastClick [((View) -> Unit)?] 重新点击的回调，默认null时不回调
 * @param click [(View) -> Unit] 单击事件回调
 */
@JvmOverloads
fun View.setOnSingleClickListener(
    interval: Long? = null,
    repeatInterval: Long? = null,
    onLastClick: ((View) -> Unit)? = null,
    click: (View) -> Unit
) {
    setOnClickListener(object : DebouncedClickListener(interval, repeatInterval, onLastClick != null) {
        override fun onValidClick(v: View) {
            click(v)
        }
        
        override fun onDelayedClick(v: View) {
            onLastClick?.invoke(v)
        }
    })
}
