/*
 * Carries setup for RetrofitClient: a base URL, a crypto flag, extra OkHttp interceptors and a
 * server exception listener. These are assembled through the nested builder, whose chained methods
 * return the builder itself. build copies the values through the private constructor. The
 * interceptor list is shared by reference, so adding to the builder afterwards also changes the
 * built config.
 */
package com.jallelin.common.retrofit.net

import com.jallelin.common.ccc.net.error.ServerExcListener
import okhttp3.Interceptor

class RetrofitClientConfig private constructor(builder: RetrofitClientConfigBuilder) {

    var baseUrl: String? = null
    var cryptoEnable: Boolean = false
    var interceptors: ArrayList<Interceptor>? = null
    var serverExcListener: ServerExcListener? = null
        /**
         * The setter is internal, so outside this module the listener can be set only through the
         * builder.
         */
        internal set

    class RetrofitClientConfigBuilder {
        var baseUrl: String? = null
        var interceptors: ArrayList<Interceptor>? = null
        var cryptoEnable: Boolean = false
        var serverExcListener: ServerExcListener? = null
            internal set

        fun withBaseUrl(baseUrl: String): RetrofitClientConfigBuilder {
            this.baseUrl = baseUrl
            return this
        }

        fun withCryptoEnable(cryptoEnable: Boolean): RetrofitClientConfigBuilder {
            this.cryptoEnable = cryptoEnable
            return this
        }

        fun addInterceptor(interceptor: Interceptor): RetrofitClientConfigBuilder {
            // Creates the list lazily, so a builder with no interceptors leaves it null and
            // RetrofitClient adds nothing.
            if(null == interceptors) {
                interceptors = ArrayList()
            }
            interceptors!!.add(interceptor)
            return this
        }

        fun withServerExcListener(serverExcListener: ServerExcListener) =
            apply { this.serverExcListener = serverExcListener }

        fun build() = RetrofitClientConfig(this)
    }

    init {
        baseUrl = builder.baseUrl
        interceptors = builder.interceptors
        cryptoEnable = builder.cryptoEnable
        serverExcListener = builder.serverExcListener
    }
}
