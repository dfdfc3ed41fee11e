/*
 * Retrofit converter factory that uses fastjson in both directions. Every request body, whatever
 * its type or annotations, goes to a JsonRequestBodyConverter that shares this factory's
 * SerializeConfig. Every response body goes to a JsonResponseBodyConverter that is built with the
 * declared Type.
 */
package com.jallelin.common.ccc.net.converter

import com.alibaba.fastjson.serializer.SerializeConfig
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.lang.reflect.Type
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * @description: JSON转换工厂类
 */
class JsonConverterFactory private constructor(private val serializeConfig: SerializeConfig) :
    Converter.Factory() {

    /**
     * Creator function.
     */
    companion object Creator {

        /**
         * Create default JsonConverterFactory.
         *
         * @return JsonConverterFactory instance.
         */
        fun create(): JsonConverterFactory {
            // Uses fastjson's shared global SerializeConfig, so changes made to that instance
            // elsewhere also change this factory's output.
            return create(SerializeConfig.getGlobalInstance())
        }

        /**
         * Create JsonConverterFactory with serialize configure.
         *
         * @param serializeConfig
         * @return JsonConverterFactory instance.
         */
        fun create(serializeConfig: SerializeConfig?): JsonConverterFactory {
            // A null config fails here, when the factory is created, rather than later during a
            // request.
            return JsonConverterFactory(
                serializeConfig
                    ?: throw NullPointerException("serializeConfig == null")
            )
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // Returns non-null for every type, and Retrofit uses the first factory that accepts a
        // type, so body converter factories added after this one are never reached.
        return JsonRequestBodyConverter<Any>(serializeConfig)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return JsonResponseBodyConverter<Any>(type)
    }

}
