/*
 * Builds one process-wide Retrofit instance on top of an OkHttp client, set up from a
 * RetrofitClientConfig that is stored in the companion. getInstance creates the client lazily with
 * double-checked locking, and its init builds the OkHttp client first and then Retrofit over it.
 * Config is read only during that construction, so setConfig must run before the first getInstance
 * call for the base URL and extra interceptors to apply. cryptoEnabled and serverExcListener read
 * the current config on each access.
 */
package com.jallelin.common.retrofit.net

import com.jallelin.common.ccc.base.BaseApplication
import com.jallelin.common.ccc.net.converter.JsonConverterFactory
import com.jallelin.common.ccc.net.error.ServerExcListener
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.net.Proxy
import java.util.concurrent.TimeUnit

class RetrofitClient private constructor() {
    lateinit var retrofit: Retrofit
        private set
    private lateinit var httpClient: OkHttpClient

    companion object RetrofitClientCompanion {
        private const val timeoutSeconds = 15L
        /**
         * 100 MiB disk cache limit.
         */
        private const val cacheSize = 100L * 1024 * 1024

        const val baseUrlNameKey = "BaseUrl-Name"
        const val ignoreEncryptKey = "Ignore-Encrypt"
        const val ignoreDecryptKey = "Ignore-Decrypt"
        const val ignoreCryptsKey = "Ignore-Crypts"
        /**
         * Unlike the keys above, this holds a complete header line, a name followed by the value
         * y, rather than only a header name.
         */
        const val ignoreCryptsValueKey = "Ignore-Crypts: y"

        /**
         * Volatile so a thread on the unlocked fast path of getInstance sees a fully constructed
         * client.
         */
        @Volatile
        private var clientInstance: RetrofitClient? = null
        private var config: RetrofitClientConfig? = null

        fun setConfig(retrofitClientConfig: RetrofitClientConfig) {
            config = retrofitClientConfig
        }

        val cryptoEnabled: Boolean
            get() = config?.cryptoEnable ?: false

        @JvmStatic
        fun getInstance(): RetrofitClient =
            clientInstance ?: synchronized(this) {
                // The second check inside the lock stops two threads that both saw null from
                // building two clients.
                clientInstance ?: RetrofitClient().also { clientInstance = it }
            }

        val serverExcListener: ServerExcListener?
            get() = config?.serverExcListener
    }

    init {
        initHttpClient()
        // The order matters because initRetrofit reads httpClient, which must already be set.
        initRetrofit()
    }

    private fun initHttpClient() {
        // Application interceptors run in the order they are added. Logging sees the request after
        // the URL, encrypt and decrypt interceptors and the response before them. Interceptors
        // from config run last. The cache needs BaseApplication.requireApp() to already exist. NO_PROXY
        // bypasses system proxy settings.
        httpClient = OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .proxy(Proxy.NO_PROXY)
            .cache(Cache(BaseApplication.requireApp().cacheDir, cacheSize))
            .addInterceptor(BaseUrlInterceptor())
            .addInterceptor(EncryptInterceptor())
            .addInterceptor(DecryptInterceptor())
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            .apply { config?.interceptors?.forEach { addInterceptor(it) } }
            .build()
    }

    private fun initRetrofit() {
        retrofit = Retrofit.Builder()
            .client(httpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JsonConverterFactory.create())
            .baseUrl(config?.baseUrl ?: "https://api.github.com/")
            .build()
    }
}
