/*
 * Serializes any request value to JSON bytes with fastjson and the given SerializeConfig, then
 * wraps them in an OkHttp RequestBody typed application/json; charset=UTF-8.
 */
package com.jallelin.common.ccc.net.converter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializeConfig
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter

class JsonRequestBodyConverter<T> constructor(private val serializeConfig: SerializeConfig?) :
    Converter<T, RequestBody> {

    /**
     * Media types are parsed once and shared by all converter instances; the text/plain one is
     * only exposed through its getter here.
     */
    companion object MediaTypes {
        private val jsonMediaType: MediaType = "application/json; charset=UTF-8".toMediaType()
        fun getJsonMediaType(): MediaType = jsonMediaType

        private val textMediaType: MediaType = "text/plain; charset=UTF-8".toMediaType()
        fun getTextMediaType(): MediaType = textMediaType
    }

    override fun convert(value: T): RequestBody? {
        val content: ByteArray = JSON.toJSONBytes(value, serializeConfig)
        // Offset 0 and content.size cover the whole byte array.
        return content.toRequestBody(jsonMediaType, 0, content.size)
    }
}
