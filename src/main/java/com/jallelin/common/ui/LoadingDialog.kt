/*
 * Loading dialog with a 100dp square window, where one flag controls both outside-touch cancelling
 * and back-key blocking.
 */
package com.jallelin.common.ui

import android.content.Context
import android.os.Bundle
import com.jallelin.common.R
import com.jallelin.common.util.DensityUtil

/**
 * Back is blocked exactly when outside taps are off; the one-argument constructor passes false, so
 * neither closes it.
 */
class LoadingDialog(context: Context, private val isTouchOutside: Boolean) : BaseDialog(context, isNoReturn = !isTouchOutside) {

    constructor(context: Context) : this(context, false) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        window?.attributes?.apply {
            DensityUtil.run {
                width = dpToPx(100f)
                height = dpToPx(100f)

            }
        }
        setCanceledOnTouchOutside(isTouchOutside)
    }
}
