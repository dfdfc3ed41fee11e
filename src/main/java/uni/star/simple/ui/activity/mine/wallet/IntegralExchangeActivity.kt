/*
 * Screen for converting points: on data load it fetches the exchange conditions, stores them in
 * condition and shows the totals, the amount already used and the ratio. The entry field, the all
 * button and the text watcher then read that stored condition to limit the amount. Submit sends
 * the entered amount and closes the screen on success. Until the conditions arrive, condition is
 * null, so the all button does nothing and typed amounts are not limited. The header links open
 * the achievement and exchange-record screens.
 */
package uni.star.simple.ui.activity.mine.wallet

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils

import okhttp3.RequestBody.Companion.toRequestBody

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.PointExchangeStarConditionBean
import uni.star.simple.util.LoginManager
import uni.star.simple.weight.CommonShapeButton

class IntegralExchangeActivity : BaseActivity() , TextWatcher {

    /**
     * Holds the last conditions from the server; it is null until loadExchangeCondition receives
     * data, and the all button and afterTextChanged both depend on it.
     */
    var condition : PointExchangeStarConditionBean? =null
    private fun loadExchangeCondition(){
        apiService().getPointExchangeStarCondition().subscribeCallback(this@IntegralExchangeActivity, getLoadingDialog()) {
            this@IntegralExchangeActivity.condition =it.data
            // If the response has no data, the views keep their layout text and condition stays
            // null.
            if (condition !=null){
                findViewById<TextView>(R.id.exchangeTipTv).text = "本月25号至月底可享受上月达成${condition?.starBeanRatio}:${condition?.integralProportion}积分转换权益"
                findViewById<TextView>(R.id.integralTv).text = condition?.integralSum
                findViewById<TextView>(R.id.tips).text ="本月已转换${condition?.useIntegral}积分，还可转换"
                findViewById<TextView>(R.id.availableIntegralTv).text =condition?.availableIntegral
                findViewById<TextView>(R.id.tips2).text ="积分(当前转换比${condition?.starBeanRatio}:${condition?.integralProportion})"
            }
        }
    }
    private fun exchangeIntegral(){
        if(findViewById<EditText>(R.id.integralEt).text.toString().isEmpty()){
           ToastUtils.showToast("请输入兑换积分")
            return
        }
        // Rejects both a bare 0 and leading zeros such as 050, so only numbers written without a
        // leading zero reach the server.
        if(findViewById<EditText>(R.id.integralEt).text.toString().startsWith("0")){
            ToastUtils.showToast("请输入正确的兑换积分")
            return
        }
        // The body is the raw field text, e.g. typing 150 sends the text 150 tagged with the JSON
        // media type; on success the screen closes.
        apiService().savePointslogApi(
            findViewById<EditText>(R.id.integralEt).text.toString().toRequestBody(LoginManager.jsonMediaType)
        ).subscribeCallback(this@IntegralExchangeActivity, getLoadingDialog()) {
           finish()
        }
    }

    /**
     * titleBar pads the top layout below the status bar, and the dark font and icons stay readable
     * on the white bar colours.
     */
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_integral_exchange
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).text ="积分兑换"
        findViewById<TextView>(R.id.nextTv).text = "兑换记录"
        findViewById<CommonShapeButton>(R.id.gradeTv).setOnSingleClickListener {
              startActivity(Intent(baseContext,AchieveActivity::class.java))
        }
        findViewById<TextView>(R.id.nextTv).setOnSingleClickListener {
           startActivity(Intent(baseContext,IntegralExChangeRecordActivity::class.java))
        }
        findViewById<TextView>(R.id.allTv).setOnSingleClickListener {
            // Ignores taps until the conditions have loaded.
            if(condition ==null) return@setOnSingleClickListener
            val available = condition?.availableIntegral!!
            // Fills in the smaller of availableIntegral and integralSum: with 300 available and
            // 120 owned it sets 120; when the two are equal, the else branch sets the available
            // value.
            if (available.toInt()>condition?.integralSum!!.toInt()) {
                // 可用积分大于当前总拥有的积分
                findViewById<EditText>(R.id.integralEt).setText(condition?.integralSum)
                // Moves the cursor to the end of the inserted number.
                findViewById<EditText>(R.id.integralEt).setSelection(findViewById<EditText>(R.id.integralEt).length())
            } else {
                findViewById<EditText>(R.id.integralEt).setText(condition?.availableIntegral)
                findViewById<EditText>(R.id.integralEt).setSelection(findViewById<EditText>(R.id.integralEt).length())
            }
        }
        findViewById<CommonShapeButton>(R.id.submit).setOnSingleClickListener {
            exchangeIntegral()
        }
        // The activity itself watches the field, so every edit is checked in afterTextChanged.
        findViewById<EditText>(R.id.integralEt).addTextChangedListener(this)
    }

    /**
     * Starts the load that fills condition; until it returns, the limits on the field are not
     * applied.
     */
    override fun initData() {
        loadExchangeCondition()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        try {
            // 输入超过可转换积分时改为可转换积分
            if (condition !=null && s.toString().toInt() > condition?.availableIntegral!!.toInt()) {
                findViewById<EditText>(R.id.integralEt).setText(condition?.availableIntegral)
                findViewById<EditText>(R.id.integralEt).setSelection(findViewById<EditText>(R.id.integralEt).length())
            }
        } catch (e: Exception) {
            // Empty or non-numeric text makes toInt throw NumberFormatException, which is caught
            // here, so clearing the field leaves it empty.
            e.printStackTrace()
        }
    }
}
