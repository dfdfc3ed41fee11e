/*
 * Redirects a request to another origin named in its BaseUrl-Name header: the header's scheme,
 * host and port replace those of the request URL, the header is stripped, and requests without the
 * header pass through unchanged.
 */
package com.jallelin.common.retrofit.net

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 切换请求的 baseUrl 域名
 * dynamic support multiple domains
 */
class BaseUrlInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // 获取Headers中"BaseUrl-Name"的个数
        val length = request.headers("BaseUrl-Name").size
        // 如果有超过1个,说明使用者添加了一个以上的请求头,则抛出异常
        if (length > 1) {
            throw IllegalArgumentException("Retrofit Header ‘BaseUrl-Name’ There can only be one!!!")
        }
        // 获取Headers中"BaseUrl-Name"对应的value
        val headerValue = request.header("BaseUrl-Name")
        // 此处检测一下value是否为空,没有的话,会出现空指针
        if (!headerValue.isNullOrEmpty()){
            // 创造一个新的Request的Builder
            val newBuilder = request.newBuilder()
            // 清空BaseUrl-Name
            newBuilder.removeHeader("BaseUrl-Name")
            // 获取最新的url
            val newFullUrl = headerValue.toHttpUrl()
            val host = newFullUrl.host
            val port = newFullUrl.port
            val scheme = newFullUrl.scheme
            // Path and query come from the original request and the header's own path is dropped;
            // e.g. a header giving https on host B with no port, applied to a request for http on
            // host A with /user?id=1, yields https on B at port 443 with /user?id=1.
            val newUrl = request.url.newBuilder().host(host).port(port).scheme(scheme).build()
            return chain.proceed(newBuilder.url(newUrl).build())
        }
        return chain.proceed(request)

    }

}
