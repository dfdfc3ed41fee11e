/*
 * Collects a live-room introduction and a Douyin user passcode, then submits them together with a
 * Douyin authorization code. Tapping submit checks that both fields are non-empty and starts
 * Douyin OpenAPI authorization. The actual upload waits until a String code arrives on the
 * LiveEventBus key observed in initData; submitJoinRequest then rereads the fields and calls
 * saveLiveRoomJoin. On success the status screen opens and this one closes. The activity is also
 * its own click listener for the header link and submit button, and its own text watcher, which
 * caps the introduction and keeps a character counter current.
 */
package uni.star.simple.ui.activity.mine.settled

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.weight.CommonShapeButton

class LiveSettlementActivity : BaseActivity(), ViewClickListener, TextWatcher {
    override fun getLayoutId(): Int {
        return R.layout.activity_live_settlement
    }
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        //授权成功返回信息监听
        LiveEventBus.get("bus_key_douyin_auth", String::class.java)
            .observe(this) { it ->
                //通知后台审核
                LogUtils.logDebug("TAG-->>", "auth_code received")
                submitJoinRequest(it)
            }
    }

    /**
     * 发起抖音开放平台授权请求
     */
    private fun requestDouyinAuth(): Boolean {
        //构造api接口
        val douyinOpenApi = DouYinOpenApiFactory.create(this)
        //初始化请求变量
        val request = Authorization.Request()
        // Requests all scopes as one comma-separated list. The state value "room" travels with the
        // OAuth request so the response can be matched to it.
        request.scope = "user_info,following.list,fans.list,fans.check"
        request.state = "room"
        //发送请求
        return douyinOpenApi.authorize(request)
    }

    /**
     * 提交直播间入驻信息
     */
    private fun submitJoinRequest(authCode: String) {
        // Reads the fields when the code arrives, not when submit was tapped, so any edits made
        // during authorization are what gets sent.
        val editText = findViewById<EditText>(R.id.introduceTv)
        val nameOfLiveBroadcastingRo = editText.text.toString()
        val editText1 = findViewById<EditText>(R.id.passTv)
        val jumpAddressOfLiveBroadca = editText1.text.toString()
        apiService().saveLiveRoomJoin(authCode, nameOfLiveBroadcastingRo, jumpAddressOfLiveBroadca).subscribeCallback(
            this,
            getLoadingDialog()
        ) {
            //跳转入驻状态界面
            startActivity(
                Intent(
                    baseContext,
                    LiveSettlemenStatusActivity::class.java
                )
            )
            // Finishing keeps the back button from returning to a form that was already submitted.
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnSingleClickListener {
            finish()
        }
        val titleTv = findViewById<TextView>(R.id.titleTv)
        titleTv.text = "抖音直播间入驻"
        val nextTv = findViewById<TextView>(R.id.nextTv)
        nextTv.text = "操作流程"
        nextTv.setTextColor(ContextCompat.getColor(baseContext, R.color.color_33))
        nextTv.setOnSingleClickListener(this)
        val submit = findViewById<CommonShapeButton>(R.id.submit)
        submit.setOnSingleClickListener(this)
        findViewById<EditText>(R.id.introduceTv).addTextChangedListener(this)
    }

    /**
     * Sets the introduction limit in characters. afterTextChanged enforces it, and it also serves
     * as the counter's denominator.
     */
    private val maxIntroLength = 250
    override fun afterTextChanged(s: Editable?) {
        val length = s!!.length
        // Deleting here re-enters afterTextChanged with the shortened text, which is then exactly
        // at the limit and left alone. For example, pasting up to 260 characters deletes positions
        // 250 to 259, and the counter reads 250/250.
        if (length > maxIntroLength) {
            s.delete(maxIntroLength, s.length) // 删除多余文本
        }
        val numTextTv = findViewById<TextView>(R.id.numTextTv)
        numTextTv.text = "${s.length}/$maxIntroLength"
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }


    override fun onSingleClick(v: View) {
        if (v == findViewById<TextView>(R.id.nextTv)) {
            startActivity(Intent(baseContext, LiveOperationProcessActivity::class.java))
        } else if (v == findViewById<CommonShapeButton>(R.id.submit)) {
            // The passcode is checked before the introduction, so with both fields empty only the
            // passcode toast appears. Whitespace-only input passes isEmpty.
            val passcode = findViewById<EditText>(R.id.passTv).text.toString()
            if (passcode.isEmpty())
            {
                ToastUtils.showToast("请输入抖音用户口令")
                return
            }
            val introduction = findViewById<EditText>(R.id.introduceTv).text.toString()
            if (introduction.isEmpty())
            {
                ToastUtils.showToast("请输入直播间介绍")
                return
            }
            //发起抖音开放平台授权请求
            requestDouyinAuth()
        }
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }
}
