/*
 * Lets the user pick one of two after-sales types for an order item, showing that item's details
 * above the choices. initView reads orderSn and goodsId from the launching intent. initData then
 * requests refund-reason data with those values, and on success fills the goods views. Tapping
 * type1 or type2 opens RefundApplyActivity with refundType 1 or 2 and the same ids, then closes
 * this screen.
 */
package uni.star.simple.ui.activity.mine.order.refund

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import kotlinx.android.synthetic.main.activity_refund.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.RefundreasonBean

class RefundActivity : BaseActivity(), ViewClickListener {

    /**
     * Stays nullable because getStringExtra returns null when the launching intent has no
     * "orderSn" extra.
     */
    var orderSn: String? = ""
    var goodsId = 0
    var refundReason: RefundreasonBean? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_refund
    }

    override fun initView(savedInstanceState: Bundle?) {
        orderSn = intent.getStringExtra("orderSn")
        // Falls back to 0 when the intent has no "goodsId" extra, and that 0 is then sent with the
        // request and passed on to the next screen.
        goodsId = intent.getIntExtra("goodsId", 0)
        titleTv.text = "申请售后"

        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }

        findViewById<TextView>(R.id.type1).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.type2).setOnSingleClickListener(this)

    }

    override fun onSingleClick(v: View) {
        // Each branch compares the clicked view against a fresh lookup by id, and since
        // findViewById returns the same instance, identity matches.
        if (v == findViewById<TextView>(R.id.type1)) {
            val intent = Intent(baseContext, RefundApplyActivity::class.java)
                .putExtra("refundType", 1).putExtra("goodsId", goodsId)
                .putExtra("orderSn", orderSn).putExtra("reson", "reson")
            startActivity(intent)
            // Finishing here means pressing back on the apply screen skips this chooser.
            finish()
        } else if (v == findViewById<TextView>(R.id.type2)) {
            val intent = Intent(baseContext, RefundApplyActivity::class.java)
                .putExtra("refundType", 2).putExtra("goodsId", goodsId)
                .putExtra("orderSn", orderSn).putExtra("reson", "reson")
            startActivity(intent)
            finish()
        }
    }

    override fun initData() {
        requestRefundReasons()
    }

    private fun requestRefundReasons() {
        apiService().getRefundreason(goodsId, orderSn).subscribeCallback(
            this,
            getLoadingDialog()
        ) {
            // The response's data is stored before binding, because bindGoodsInfo reads only the
            // field.
            refundReason = it.data
            bindGoodsInfo()
        }
    }

    private fun bindGoodsInfo() {
        // If no data arrived, the views keep their layout defaults.
        refundReason ?: return
        ImageLoader.loadRounded(refundReason?.goodsImage, image, 5f)
        goodsNameTv.text = refundReason?.goodsName
        specTv.text = refundReason?.goodsSpec
        // Prefixes are joined as text: goodsPrice 12.5 shows "¥12.5", and goodsNum 2 shows "x2".
        price.text = "¥" + refundReason?.goodsPrice
        num.text = "x" + refundReason?.goodsNum
    }


    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }
}
