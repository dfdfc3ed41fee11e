/*
 * Handles the intent the Douyin open SDK returns to the app: onCreate builds douyinApi and passes
 * the intent to handleIntent, which calls back onResp, onErrorIntent or onReq on this activity.
 * For an authorization response, the auth code goes out on the LiveEventBus key
 * bus_key_douyin_auth.
 */
package uni.star.simple.douyinapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

class DouYinEntryActivity : Activity(), IApiEventHandler {
    var douyinApi: DouYinOpenApi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        douyinApi = DouYinOpenApiFactory.create(this)
        douyinApi!!.handleIntent(intent, this)
    }

    override fun onErrorIntent(intent: Intent?) {
        ToastUtils.showToast("Intent出错")
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == 2) {
            //授权登录的回调
            val response = resp as Authorization.Response
            // Subscribers get only the auth code string, and only when the response reports
            // success.
            if (resp.isSuccess) {
                //授权成功
                LiveEventBus.get("bus_key_douyin_auth", String::class.java).post(response.authCode);
            } else {
                ToastUtils.showToast("授权失败")
            }
            // Both success and failure close the activity here; responses of any other type leave
            // it open.
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
    }
}
