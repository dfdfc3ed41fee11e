package uni.star.simple.util

import android.app.Activity
import android.content.Context
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.PreLoginListener
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import uni.star.simple.MyApp
import uni.star.simple.net.bean.LoginBean
import uni.star.simple.net.bean.StarSaveBean
import uni.star.simple.net.body.UserToken

/**
 * The member's login: the token and key the backend gave at login, kept in greenDAO's USER_TOKEN
 * table, and the state the screens share around it.
 */
object LoginManager {

    /** The type of the JSON bodies the app sends. */
    val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType()

    /** Whether the carrier's one-click login is ready (set by [preLogin]). */
    var preLoginSucceeded = false

    /** Set while the member goes from the Mine tab to the package purchase. */
    var verifyEnabled = false

    /** The star-product settle-in form, filled over two screens. */
    var starSaveBean: StarSaveBean? = null

    private fun tokenDao() = MyApp.instance.daoSession.userTokenDao

    private fun stored(): UserToken? = tokenDao().loadAll().firstOrNull()

    val userToken: String? get() = stored()?.userToken

    val userKey: String? get() = stored()?.userKey

    fun isLoggedIn(): Boolean = !stored()?.userToken.isNullOrEmpty()

    /** Keeps the login the backend answered with and tells the screens that wait for it. */
    fun saveLoginInfo(data: LoginBean?) {
        if (data?.token.isNullOrEmpty()) return
        tokenDao().deleteAll()
        tokenDao().insert(UserToken(data?.token, data?.userKey))
        LiveEventBus.get<Any>("login_success").post(true)
    }

    fun logout() {
        tokenDao().deleteAll()
        LiveEventBus.get<Any>("login_out").post(true)
    }

    /** Asks the carrier whether this phone's number can log in with one tap. */
    fun preLogin(context: Context) {
        JVerificationInterface.preLogin(context, 5000, object : PreLoginListener {
            override fun onResult(code: Int, content: String?) {
                preLoginSucceeded = code == 7000
            }
        })
    }

    /** WeChat authorisation; [onSuccess] gets the member's WeChat profile. */
    fun loginWithWechat(activity: Activity, onSuccess: (SHARE_MEDIA, Map<String, String>) -> Unit) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {}

            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
                onSuccess(platform, data)
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable?) {
                ToastUtils.showToast("微信授权失败")
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                ToastUtils.showToast("已取消微信授权")
            }
        })
    }
}
