/*
 * Shows text toasts through the application context in two ways: one cached, centered toast
 * updated in place, or a freshly created default-positioned toast that replaces the previous one.
 */
package com.jallelin.common.util

import android.view.Gravity
import android.widget.Toast
import com.jallelin.common.ccc.base.BaseApplication
import kotlin.jvm.JvmOverloads

object ToastUtils {

    private var shortToast: Toast? = null
    private var longToast: Toast? = null

    // Reuses a single centered toast instance.
    @JvmOverloads
    fun showCachedToast(msg: String?, duration: Int = Toast.LENGTH_SHORT) {
        // Created only on the first call; later calls change only its text and duration, and the
        // centered gravity set here persists.
        if (shortToast == null) {
            shortToast = Toast.makeText(BaseApplication.requireApp(), msg, duration)
            shortToast!!.setGravity(Gravity.CENTER, 0, 0)
        }
        shortToast?.apply {
            setDuration(duration)
            setText(msg)
            show()
        }
    }

    // Cancels the previous toast before showing a new one.
    @JvmOverloads
    fun showToast(msg: String?, duration: Int = Toast.LENGTH_SHORT) {
        // Cancelling first hides a previous toast still on screen instead of letting the new one
        // wait behind it.
        longToast?.cancel()
        longToast = Toast.makeText(BaseApplication.requireApp(), msg, duration)
        longToast?.apply { show() }
    }
}
