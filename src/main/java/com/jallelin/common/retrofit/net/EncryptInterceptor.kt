/*
 * Normalises outgoing request bodies to JSON while RetrofitClient.cryptoEnabled is set:
 * form-encoded bodies become a JSON object of their fields, and other non-multipart bodies are
 * re-sent as JSON text. Requests carrying an opt-out header, GET and DELETE requests, bodiless
 * requests, multipart bodies and bodies without a content type all go out as they came.
 * IOExceptions propagate to the caller, while any other exception falls back to proceeding with
 * the original request.
 */
package com.jallelin.common.retrofit.net

import com.alibaba.fastjson.JSON
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.net.URLDecoder
import java.util.Locale

class EncryptInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()

        try {
            //忽略请求体加密
            val ignoreCrypts = originalRequest.header("Ignore-Crypts")
            // Ignore-Crypts is left on the request here, unlike Ignore-Encrypt below, which is
            // removed before proceeding.
            if (!ignoreCrypts.isNullOrEmpty()) {
                return chain.proceed(originalRequest)
            }

            //忽略加密
            val ignoreEncrypt = originalRequest.header("Ignore-Encrypt")
            if (!ignoreEncrypt.isNullOrEmpty()) {
                val requestBuilder = originalRequest.newBuilder()
                requestBuilder.removeHeader("Ignore-Encrypt")
                val request = requestBuilder.build()
                return chain.proceed(request)
            }

            if (RetrofitClient.cryptoEnabled) { //加密开关
                val method = originalRequest.method.uppercase()
                val url = originalRequest.url

                if (method == "GET" || method == "DELETE") {
                    // Whether or not a query string is present, a GET or DELETE request is sent
                    // unchanged: here directly, otherwise through the final proceed at the end of
                    // the method.
                    val queryParameter = url.query
                    if (!queryParameter.isNullOrEmpty()) {
                        return chain.proceed(originalRequest)
                    }
                } else {
                    val body = originalRequest.body
                    if (body != null) {
                        val mediaType: MediaType? = body.contentType()
                        if (mediaType != null) {
                            if ("multipart" != mediaType.type.lowercase(Locale.ROOT)) {
                                val buffer = Buffer()
                                // The body is copied into a buffer and read as UTF-8 text,
                                // whatever charset its content type names.
                                body.writeTo(buffer)
                                val bodyText = buffer.readUtf8()
                                // 将请求体转为 JSON 格式
                                var jsonBody = ""
                                val jsonMediaType =
                                    "application/json; charset=utf-8".toMediaType()
                                // Only an exact match without parameters takes this branch; a form
                                // type carrying a charset parameter falls to the else branch and
                                // is URL-decoded as plain text.
                                if ("$mediaType" == "application/x-www-form-urlencoded") {
                                    val params: MutableMap<String, String?> =
                                        HashMap()
                                    // Each pair splits on '=': a=1&b=x%20y gives {"a":"1","b":"x
                                    // y"}, a bare key b gives b:null, a value containing '=' keeps
                                    // only the part before it, and a repeated key keeps its last
                                    // value.
                                    for (kv in bodyText.split("&")) {
                                        var _kv = kv.split("=")
                                        val k: String = URLDecoder.decode(_kv[0], "UTF-8")
                                        var v: String? = null
                                        if (_kv.size > 1) {
                                            v = URLDecoder.decode(_kv[1], "UTF-8")
                                        }
                                        params[k] = v
                                    }
                                    jsonBody = JSON.toJSONString(params)
                                } else {
                                    // JSON bodies are re-sent as they are; other bodies are
                                    // URL-decoded as text. Both go with a JSON media type.
                                    jsonBody = if (mediaType.subtype == "json") bodyText
                                        else URLDecoder.decode(bodyText, "UTF-8")
                                }
                                val encryptRequestBody =
                                    jsonBody.toRequestBody(jsonMediaType)

                                // Method, URL and headers carry over; only the body and its
                                // application/json media type change.
                                val newOriginalRequest = originalRequest.newBuilder()
                                    .method(originalRequest.method, encryptRequestBody)
                                    .build()
                                val response = chain.proceed(newOriginalRequest)
                                return response
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            throw e
        } catch (e: Exception) {
            // Other exceptions while rewriting fall back to sending the original request.
            e.printStackTrace()
        }
        val response = chain.proceed(originalRequest)
        return response
    }

}
