/*
 * Shows a group-buy product passed in through the intent and lets the user start a group for it.
 * initView reads the product and wires the clicks, initData fills the product views, and
 * onSingleClick either opens the end-time picker or submits. The picker writes into
 * selectEndTimeTv, which openRegiment later reads along with the delivery field before calling the
 * open API and moving to the payment-result screen.
 */
package uni.star.simple.ui.activity.home.pintuan

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.ToastUtils

import org.jetbrains.anko.internals.AnkoInternals

import kotlinx.android.synthetic.main.activity_open_regiment.*

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.PintuanProductBean
import uni.star.simple.util.DateUtils

class OpenRegimentActivity : BaseActivity(), ViewClickListener {
    /**
     * Set from the "item" extra in initView; stays null if the extra is missing, so initData shows
     * nothing.
     */
    var pintuanProduct: PintuanProductBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_open_regiment
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra casts to null rather than throwing, because the target type is nullable.
        pintuanProduct = intent.getSerializableExtra("item") as PintuanProductBean?
        titleTv.text = "开抖团"
        titleTv.setTextColor(ContextCompat.getColor(this,R.color.white))
        top.setBackgroundColor(ContextCompat.getColor(this,R.color.color_trans))
        ivBack.setImageResource(R.mipmap.back_white)
        ivBack.setOnSingleClickListener { finish() }
        // Both buttons use this activity as listener, so their taps reach onSingleClick.
        submitBtn.setOnSingleClickListener(this)
        endTimeBtn.setOnSingleClickListener(this)
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        // The block runs only when a product was passed.
        pintuanProduct?.let {
            ImageLoader.loadRounded(pintuanProduct?.pintuan_image,goodsImage,5F,null,R.mipmap.ic_default_product)
            goodsNameTv.text = pintuanProduct?.pintuan_goods_name
            price.text = "¥"+pintuanProduct?.pintuan_price
            priceOld.text = "¥"+pintuanProduct?.pintuan_goods_price
            // Assigning the flags replaces any existing paint flags with strike-through plus
            // anti-aliasing.
            priceOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            regimentNumTv.text = "最低成团人数：${pintuanProduct?.min_limit_number}人 | 最高成团人数：${pintuanProduct?.pintuan_limit_number}人"

            // A null time becomes the string "null" through toString() before it is formatted.
            startTimeTv.text = "起始时间：${DateUtils.formatDateTime(pintuanProduct?.pintuan_starttime.toString())}"
            endTimeTv.text = "结束时间：${DateUtils.formatDateTime(pintuanProduct?.pintuan_end_time.toString())}"
        }

    }


    override fun onLastClick(v: View) {
        super.onLastClick(v)

    }

    override fun onSingleClick(v: View) {
        when (v) {
            endTimeBtn -> {
                // The picked time goes into selectEndTimeTv, which openRegiment checks and sends.
                DateUtils.showDateTimePicker(this,selectEndTimeTv)
            }
            submitBtn -> {
                openRegiment()
            }
        }

    }

    private fun openRegiment() {
        // The delivery field is checked before the end time, so only the first missing value is
        // toasted.
        if (TextUtils.isEmpty(deliveryEd.text.toString())) {
            ToastUtils.showToast("请输入配送小区")
            return
        }
        if (TextUtils.isEmpty(selectEndTimeTv.text.toString())) {
            ToastUtils.showToast("请选择团购结束时间")
            return
        }

        // On success the response data is passed on as pintuangroup_id, and this screen closes so
        // Back does not return to the form.
        apiService().getRegimentOpenApi(pintuanProduct?.pintuan_id,selectEndTimeTv.text.toString(),deliveryEd.text.toString())
            .subscribeCallback(this, getLoadingDialog(),
                onNext = {
                    AnkoInternals.internalStartActivity(this,
                        PayResultRegimentActivity::class.java, arrayOf("isKt" to true, "pintuangroup_id" to it.data))
                    finish()
                }
            )




    }
}
