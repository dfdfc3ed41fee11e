/*
 * Creates service proxies from the shared RetrofitClient and caches them by the class's canonical
 * name, so repeated requests return the same instance.
 */
package com.jallelin.common.retrofit.net

import com.jallelin.common.ApiResult

object RetrofitServiceFactory : ServiceFactory {
    private val serviceCache = HashMap<String, Any>()

    override fun getDefaultService(): ApiResult =
        createService(ApiResult::class.java)

    override fun <T> createService(service: Class<T>): T {
        val canonicalName = service.canonicalName
        val cache = serviceCache
        return if (!cache.containsKey(canonicalName)) {
            val retrofitService = RetrofitClient.getInstance().retrofit.create(service)
            // canonicalName is null for anonymous or local classes, so such services are built on
            // every call and never cached.
            if (null != canonicalName) {
                cache[canonicalName] = retrofitService as Any
            }
            retrofitService
        } else {
            @Suppress("UNCHECKED_CAST")
            cache[canonicalName] as T
        }
    }
}
