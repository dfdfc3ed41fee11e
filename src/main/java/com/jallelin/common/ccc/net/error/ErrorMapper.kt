package com.jallelin.common.ccc.net.error

import com.alibaba.fastjson.JSONException
import retrofit2.HttpException
import java.io.IOException

/**
 * Turns any failure of a request into the ApiException the subscriber gets, and tells which
 * failures are worth sending the request again.
 */
class ErrorMapper private constructor() {

    companion object {
        val instance = ErrorMapper()

        const val unknownErrorCode = 1000
        const val parseErrorCode = 1001
        const val networkErrorCode = 1002
    }

    /**
     * Only a failed connection (no answer from the server) is retried; an answer, even an error
     * one, is not.
     */
    fun shouldRetry(e: Throwable): Boolean = e is IOException

    fun toApiException(e: Throwable): ApiException = when (e) {
        is ApiException -> e
        // The server answered with a code other than the success codes: its code and message.
        is ResponseException -> ApiException(e, e.response.code).apply { msg = e.response.message }
        is HttpException -> ApiException(e, e.code()).apply { msg = "服务器错误(${e.code()})" }
        is IOException -> ApiException(e, networkErrorCode).apply { msg = "网络异常，请检查网络" }
        is JSONException -> ApiException(e, parseErrorCode).apply { msg = "数据解析错误" }
        else -> ApiException(e, unknownErrorCode).apply { msg = "未知错误" }
    }
}
