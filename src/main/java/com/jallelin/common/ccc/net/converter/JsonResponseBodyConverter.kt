/*
 * Reads a response body fully into a string and parses it with fastjson into the stored reflective
 * Type, which can be generic.
 */
package com.jallelin.common.ccc.net.converter

import com.alibaba.fastjson.JSON
import okhttp3.ResponseBody
import java.io.IOException
import java.lang.reflect.Type
import retrofit2.Converter

class JsonResponseBodyConverter<T>(private val type: Type) : Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        return JSON.parseObject(value.string(), type)
    }
}
