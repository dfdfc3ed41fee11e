package uni.star.simple.util

import android.app.Activity
import android.graphics.Bitmap
import com.jallelin.common.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import uni.star.simple.net.bean.ShareBean

/**
 * Shares a page of the shop's WeChat mini program (ShareBean.url is the page path) as a card in a
 * WeChat chat, with ShareBean.bitmap as its picture.
 */
class ShareHelper private constructor() {

    companion object {
        val instance: ShareHelper by lazy { ShareHelper() }

        private const val MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID"
        private const val WEB_PAGE = "https://web.example/"
    }

    /** [onSuccess] runs once WeChat has taken the card. */
    fun shareMiniProgram(activity: Activity, bean: ShareBean, onSuccess: () -> Unit) {
        val api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")
        if (!api.isWXAppInstalled) {
            ToastUtils.showToast("请先安装微信")
            return
        }
        val program = WXMiniProgramObject().apply {
            webpageUrl = WEB_PAGE
            userName = MINI_PROGRAM_ID
            path = bean.url
            miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        }
        val message = WXMediaMessage(program).apply {
            title = bean.title
            bean.bitmap?.let { thumbData = compress(it) }
        }
        val req = SendMessageToWX.Req().apply {
            transaction = "miniProgram" + System.currentTimeMillis()
            this.message = message
            scene = SendMessageToWX.Req.WXSceneSession
        }
        if (api.sendReq(req)) onSuccess()
    }

    /** WeChat takes a card picture of at most 128 KB. */
    private fun compress(bitmap: Bitmap): ByteArray {
        var quality = 90
        while (true) {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            if (out.size() <= 128 * 1024 || quality <= 10) return out.toByteArray()
            quality -= 20
        }
    }
}
