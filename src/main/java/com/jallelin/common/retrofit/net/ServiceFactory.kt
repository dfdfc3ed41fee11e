/*
 * Contract for obtaining a default ApiResult service or a service of any given class.
 */
package com.jallelin.common.retrofit.net

import androidx.annotation.NonNull
import com.jallelin.common.ApiResult

interface ServiceFactory {

    fun getDefaultService(): ApiResult

    fun <T> createService(@NonNull service: Class<T>): T
}
