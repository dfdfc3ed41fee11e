/*
 * Rewrites JSON response envelopes so that non-empty data and expand fields are parsed again from
 * their text form into JSON structures. Two request headers opt a call out: each is stripped and
 * the request proceeds with its response left alone. Otherwise the response is touched only while
 * RetrofitClient.cryptoEnabled is set, and any exception during rewriting falls back to returning
 * the original response.
 */
package com.jallelin.common.retrofit.net

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.jallelin.common.util.LogUtils
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.nio.charset.Charset

class DecryptInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest: Request = chain.request()

        //忽略加密
        val ignoreCrypts = oldRequest.header("Ignore-Crypts")
        if (!ignoreCrypts.isNullOrEmpty()) {
            val requestBuilder = oldRequest.newBuilder()
            requestBuilder.removeHeader("Ignore-Crypts")
            val request = requestBuilder.build()
            return chain.proceed(request)
        }
        //忽略解密
        val ignoreDecrypt = oldRequest.header("Ignore-Decrypt")
        if (!ignoreDecrypt.isNullOrEmpty()) {
            val requestBuilder = oldRequest.newBuilder()
            requestBuilder.removeHeader("Ignore-Decrypt")
            val request = requestBuilder.build()
            return chain.proceed(request)
        }
        val response = chain.proceed(oldRequest)
        try {
            val cryptoEnabled = RetrofitClient.cryptoEnabled
            if (!cryptoEnabled) return response
            val body = response.body
            body ?: return response

            val source = body.source()
            // The whole body is buffered and then read from a clone, so the original response
            // still holds its bytes if it is returned unchanged.
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            val buffer = source.buffer
            val contentType: MediaType? = body!!.contentType()
            val UTF8 = Charset.forName("UTF-8")
            var charset: Charset = UTF8
            contentType?.let {
                charset = it.charset(UTF8) ?: UTF8
            }
            val content = buffer.clone().readString(charset)

            //将 content 转换成 map
            var contentMap = JSON.parseObject(content, MapTypeReference())
            val data = contentMap["data"]?.toString()
            val expand = contentMap["expand"]?.toString()
            var success = false
            // A string field holding JSON text, such as data set to the string {"a":1}, becomes
            // the object {"a":1}; a field that already holds an object is serialised and parsed
            // back into the same structure, which also counts as success.
            if (!data.isNullOrEmpty()) {
                contentMap["data"] = JSON.parse(data)
                success = true
            }
            if (!expand.isNullOrEmpty()) {
                contentMap["expand"] = JSON.parse(expand)
                success = true
            }
            if (success) {
                // The new body is created without a media type, and the rewritten envelope is
                // logged together with the request URL.
                val responseBody =
                    JSON.toJSONString(contentMap).toResponseBody()
                LogUtils.logInfo(
                    "OkHttp-successfully decrypted",
                    "${response.request.url} --> ${contentMap}"
                )

                return response.newBuilder().body(responseBody).build()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return response
    }

    class MapTypeReference : TypeReference<HashMap<String, Any>>()

}
