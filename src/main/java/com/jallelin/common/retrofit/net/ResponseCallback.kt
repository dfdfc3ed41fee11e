/*
 * Receives request events: an optional start hook, an ApiException, or the result.
 */
package com.jallelin.common.retrofit.net

import com.jallelin.common.ccc.net.error.ApiException

interface ResponseCallback<in T> {
    fun onStart() {}
    fun onApiError(e: ApiException)
    fun onSuccess(response: T)
}
