/*
 * Applies the shared handling for API streams. A BaseBean reply whose code is not a success code
 * becomes a ResponseException, and errors that ErrorMapper marks as retryable get one more
 * subscription. Work runs on the IO scheduler and results arrive on the Android main thread. Any
 * error still left is replaced by ErrorMapper's ApiException.
 */
package com.jallelin.common.retrofit.net

import com.jallelin.common.ccc.net.error.ErrorMapper
import com.jallelin.common.ccc.net.error.ResponseException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

class ApiTransformer<Stream : Any> : ObservableTransformer<Stream, Stream> {
    /**
     * Because retry comes after map, a ResponseException also reaches RetryOnNetworkError and is
     * retried only if shouldRetry accepts it. Errors are converted only after observeOn has moved
     * them to the main thread.
     */
    override fun apply(upstream: Observable<Stream>): ObservableSource<Stream> =
        upstream.map(ResultCodeMapper<Stream>())
            .retry(retryCount, RetryOnNetworkError)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(ErrorToObservable<Stream>())

    // Turns a BaseBean whose code is not one of the success codes into a ResponseException
    private class ResultCodeMapper<T> : Function<T, T> {
        override fun apply(response: T): T {
            if (response is BaseBean<*>) {
                // For example, code 8000 passes through unchanged, while code 1 throws.
                if (ResultCodes.successCode != response.code && ResultCodes.altSuccessCode != response.code) {
                    throw ResponseException(response)
                }
            }
            return response
        }
    }

    private object RetryOnNetworkError : Predicate<Throwable> {
        override fun test(e: Throwable): Boolean = ErrorMapper.instance.shouldRetry(e)
    }

    private class ErrorToObservable<T : Any> : Function<Throwable, Observable<T>> {
        override fun apply(throwable: Throwable): Observable<T> =
            Observable.error<T>(ErrorMapper.instance.toApiException(throwable))
    }
}
