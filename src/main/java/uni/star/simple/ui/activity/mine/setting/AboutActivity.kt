/*
 * Shows the app's version name, opens the user agreement and privacy policy pages in WebActivity,
 * and keeps a recommendation toggle in PreferenceStore under the key "recommendSwitch". Both links
 * build the same kind of Intent and differ only in their "title" and "url" extras. The switch
 * reads its start state from the store and writes each change straight back.
 */
package uni.star.simple.ui.activity.mine.setting

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.DeviceInfo
import com.jallelin.common.util.PreferenceStore
import kotlinx.android.synthetic.main.activity_about.*
import uni.star.simple.R
import uni.star.simple.WebActivity

class AboutActivity:BaseActivity(){

    /**
     * Computed on first access and then cached for the activity's lifetime. The safe call leaves
     * it null when getPackageInfo returns null, and both text views then get null text.
     */
    private val versionName by lazy { DeviceInfo.getPackageInfo()?.versionName }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // titleBar(top) pads the view named top to sit below the status bar. Dark icons keep the
        // status and navigation bars readable against the white bar colour.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top)
            .statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initData() {
        findViewById<TextView>(R.id.versionNameTv).text = versionName
        findViewById<TextView>(R.id.versionCodeTv).text = versionName
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivBack.setOnSingleClickListener { finish() }
        titleTv.text = "关于我们"
        // WebActivity gets the page heading in the "title" extra and the address to load in the
        // "url" extra, as the privacy link below also does.
        agreementTv.setOnSingleClickListener {
            startActivity(Intent(baseContext, WebActivity::class.java)
                .putExtra("title","用户协议")
                .putExtra("url","https://app.example/page/user.html"))
        }
        privacyTv.setOnSingleClickListener {
            startActivity(Intent(baseContext, WebActivity::class.java)
                .putExtra("title","隐私政策")
                .putExtra("url","https://app.example/page/personal.html"))
        }
        val pref = PreferenceStore
        // The switch is on until the user has stored a choice
        if(!pref.contains("recommendSwitch")){
            recommendSwitch.isChecked = true
        }else{
            recommendSwitch.isChecked = pref.getBoolean("recommendSwitch")
        }
        // Each change is written to the store at once, so the contains check above restores it on
        // the next visit.
        recommendSwitch.setOnCheckedChangeListener { _, isChecked ->
            recommendSwitch.isChecked = isChecked
            pref.putBoolean("recommendSwitch",isChecked)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

}
