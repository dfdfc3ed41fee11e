/*
 * Base RxJava observer that ties its subscription to an optional lifecycle owner and turns errors
 * into ApiException callbacks. onSubscribe keeps the Disposable and registers with the owner's
 * lifecycle; ON_DESTROY unregisters and disposes it. onStart serves as the finishing hook: it
 * follows each onSuccess and each error, and onComplete does nothing, so a stream that completes
 * without items never reaches onStart.
 */
package com.jallelin.common.retrofit.net

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.jallelin.common.ccc.net.error.ApiException
import com.jallelin.common.ccc.net.error.ResponseException
import com.jallelin.common.util.LogUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class ResponseObserver<T>(private val owner: LifecycleOwner?) : Observer<T>,
    ResponseCallback<T>, LifecycleObserver {
    private var disposable: Disposable? = null
    override fun onComplete() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        try {
            owner?.lifecycle?.removeObserver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        disposable?.let {
            it.dispose()
            disposable = null
        }
    }

    /**
     * Errors that are neither ResponseException nor ApiException reach no onApiError call, but
     * onStart still runs.
     */
    override fun onError(e: Throwable) {
        if (e is ResponseException) {
            run {
                LogUtils
                    .logInfo(
                        "服务器返回" + e.response.code.toString() + "错误:",
                        "${e.response.message}"
                    )
                // The raw HTTP response goes to RetrofitClient.serverExcListener when one is set,
                // before being wrapped as an ApiException that carries the HTTP status code and
                // message.
                val callback = RetrofitClient.serverExcListener
                callback?.onResponse(e.response)
            }
            val exception = ApiException(e, e.response.code)
            exception.msg = e.response.message
            onApiError(exception) // 处理异常的方法 转发回onError
        } else if (e is ApiException) {
            LogUtils.logInfo("result error:", e.msg + " (" + e.throwable.toString() + ")")
            onApiError(e)
        }
        onStart()
    }

    override fun onNext(t: T) {
        onSuccess(t)
        onStart()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        try {
            owner?.lifecycle?.addObserver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
