/*
 * Lets the user bind a WeChat account and shows its current binding state. loadBindList fetches
 * the server's tripartite list and sets the bound flag, avatar and label. Tapping the row either
 * starts WeChat authorization at once or, when bound is true, asks for confirmation first. The
 * authorization result becomes a LoginBody, is sent through bindTripartite, and a successful
 * response reloads the list. The bound flag is shared between the list callback and the click
 * handler and stays false until a list with a "wx" entry arrives.
 */
package uni.star.simple.ui.activity.mine.setting

import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils
import kotlinx.android.synthetic.main.activity_bind_three.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.body.LoginBody
import uni.star.simple.util.LoginManager
import uni.star.simple.dialog.TipDialog

class BindThreeActivity:BaseActivity(){

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top)
            .statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initData() {
        loadBindList()
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivBack.setOnSingleClickListener { finish() }
        titleTv.text = "绑定第三方账号"
        bindWxLayout.setOnSingleClickListener {
            // bound is only as fresh as the last list response, so a tap before it arrives goes
            // straight to authorization.
            if(!bound){
                requestWxAuth()
            }else{
                // Rebinding needs confirmation: only the rightFun callback calls requestWxAuth, so
                // dismissing the dialog leaves the current binding unchanged.
                TipDialog(this,
                    "更换绑定第三方账号",
                    "确定要更换当前绑定的微信吗？",
                    "取消",
                    "确定",
                    rightFun = {
                        requestWxAuth()
                    }).show()
            }
        }
    }

    /**
     * True once the server list holds a "wx" entry. Only loadBindList writes it, and the click
     * handler reads it.
     */
    var bound: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_three
    }

    private fun requestWxAuth() {
        // Each LoginBody field is looked up by key in the returned map. A key missing from the map
        // gives null for that field.
        LoginManager.loginWithWechat(this) { platformType, data ->
            val loginBody = LoginBody(
                data["gender"],
                data["openid"],
                data["province"],
                data["city"],
                data["iconurl"],
                data["name"],
                data["accesstoken"],
                data["unionid"]
            )
            LogUtils.logDebug("TAG-->>",JSON.toJSONString(loginBody))
            submitBind(loginBody)
        }
    }

    private fun submitBind(loginBody: LoginBody) {
        // Only the unionid, avatar and name are sent, along with the type tag "wx". The other
        // fields collected above go no further than the debug log.
        apiService().bindTripartite(
            loginBody.unionid,
            "wx",
            loginBody.avatar,
            loginBody.name).subscribeCallback(baseContext, getLoadingDialog()) {
            // The list is fetched again instead of updating the view directly, so bound and the
            // label reflect what the server now holds.
            ToastUtils.showToast("绑定成功")
            loadBindList()
        }
    }

    private fun loadBindList() {
        apiService().getTripartiteList().subscribeCallback(baseContext, getLoadingDialog()) {
            // With a non-empty list, only entries typed "wx" change the view. If none match, bound
            // and the label keep their earlier values.
            if(it.list!!.isNotEmpty()){
                for(item in it.list!!){
                    if(item?.tripartiteType == "wx"){
                        bound = true
                        // An entry with an avatar shows that avatar and the member's nickname.
                        // Without one, the avatar loads from an empty path and the label just
                        // reads as bound.
                        if(!TextUtils.isEmpty(item.memberAvatar)){
                            ImageLoader.loadCircle(item.memberAvatar,wechatAvatar)
                            isBind.text = item.memberNickname
                            isBind.setTextColor(ContextCompat.getColor(baseContext, R.color.color_99))
                        }else{
                            ImageLoader.loadCircle("",wechatAvatar)
                            isBind.text = "已绑定"
                            isBind.setTextColor(ContextCompat.getColor(baseContext, R.color.color_99))
                        }

                    }
                }
            }else{
                // Only a fully empty list resets bound and shows the unbound label in the
                // highlight colour.
                bound = false
                ImageLoader.loadCircle("",wechatAvatar)
                isBind.text = "未绑定"
                isBind.setTextColor(ContextCompat.getColor(baseContext, R.color.color_ff7333))
            }
        }
    }

}
