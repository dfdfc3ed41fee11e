package uni.star.simple.util

import android.content.Context
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.HttpUrl.Companion.toHttpUrl
import uni.star.simple.MyApp

/**
 * The object storage the app uploads pictures to. Its endpoint follows the backend setting
 * (MyApp.BASE_URL_SETTING): with a backend set there, uploads go to that host too.
 */
object OssConfig {

    private const val DEFAULT_ENDPOINT = "https://oss.example"

    /** Uploads are kept in one folder a day. */
    fun getBasePath(): String = "app/" + SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date()) + "/"

    fun createOssClient(context: Context): OSS {
        val backend = System.getProperty(MyApp.BASE_URL_SETTING)
        val endpoint = if (backend == null) DEFAULT_ENDPOINT else backend.toHttpUrl().let {
            "${it.scheme}://${it.host}:${it.port}"
        }
        val credentials = OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET")
        return OSSClient(context.applicationContext, endpoint, credentials)
    }
}
