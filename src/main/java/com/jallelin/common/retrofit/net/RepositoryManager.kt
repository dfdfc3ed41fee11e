/*
 * Subscribes an Observable through ApiTransformer to a ResponseObserver, either one built from
 * optional lambdas that also drives a progress dialog and error toasts, or one supplied by the
 * caller.
 */
package com.jallelin.common.retrofit.net

import android.app.Dialog
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.jallelin.common.ccc.net.error.ApiException
import com.jallelin.common.util.ToastUtils
import io.reactivex.Observable

fun <T : Any> Observable<T>.subscribeCallback(
    context: Context?, dialog: Dialog? = null, showToast: Boolean = true,
    onStart: (() -> Unit)? = null, onError: ((err: ApiException) -> Unit)? = null, onNext: ((entity: T) -> Unit)? = null
): ResponseObserver<T> {
    // The dialog shows at call time and is dismissed in onStart, which ResponseObserver runs after
    // each item and after each error.
    dialog?.show()
    // A context that is not a LifecycleOwner gives a null owner, so the subscription is not tied
    // to any lifecycle.
    val s: ResponseObserver<T> = object : ResponseObserver<T>(context as? LifecycleOwner) {
        override fun onSuccess(o: T) { //当操作成功.
            onNext?.invoke(o)
        }

        override fun onApiError(e: ApiException) { //当操作出错.
            onError?.invoke(e)
            if (showToast) {
                val msg = e.msg
                if (!msg.isNullOrEmpty()) {
                    ToastUtils.showToast(msg)
                }
            }
        }

        override fun onStart() {
            onStart?.invoke()
            dialog?.dismiss()
        }
    }
    compose(ApiTransformer<T>()).subscribe(s)
    return s
}

fun <T : Any> Observable<T>.subscribeObserver(
    s: ResponseObserver<T>
) {
    compose(ApiTransformer<T>()).subscribe(s)
}
