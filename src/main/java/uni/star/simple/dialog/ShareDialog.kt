/*
 * Builds a bottom-aligned share card for one product, with cover, title, prices, badges,
 * invitation code and QR code, and lets the user save the card as an image or share it as a
 * mini-program. onCreate sets up the window and click handlers, then calls bindViews and after it
 * loadQrcode. That order matters because bindViews sets the shared url field from productType, and
 * loadQrcode and the share button both read it. Network results come back through
 * subscribeCallback and are written straight into views that findViewById looks up.
 */
package uni.star.simple.dialog

import android.Manifest
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.ui.LoadingDialog
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.PreferenceStore
import com.tbruyelle.rxpermissions3.RxPermissions

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.ProductDetailsBean
import uni.star.simple.net.bean.ShareBean
import uni.star.simple.util.AppUtils
import uni.star.simple.util.ScreenshotSaver
import uni.star.simple.util.ShareHelper
import uni.star.simple.weight.CommonShapeButton

class ShareDialog(
    private val activity: FragmentActivity,
    private val item: ProductDetailsBean,
    private var productType: String?,
    private val isHealthy:Boolean? = false,
    private val productId:String? = null
) : BaseDialog(activity, R.style.BottomStyleDialog) {
    /**
     * Created only on first use; it is passed only to the share-report request in the share click
     * handler.
     */
    private val loadingDialog by lazy {
        LoadingDialog(activity)
    }
    /**
     * Both storage permissions are requested together before the card is captured and saved.
     */
    private val permissions by lazy {
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }
    /**
     * Mini-program path for this product. bindViews assigns it; if productType matches none of its
     * three branches, it keeps its initial value and the QR request and share use that.
     */
    var url = ""

    /**
     * Requests a QR image for the current url and loads it as a circle into the qrcode view, so it
     * must run after bindViews.
     */
    private fun loadQrcode(){
        apiService().createQrcode(url).subscribeCallback(context) {
            ImageLoader.loadCircle(it.data, findViewById(R.id.qrcode))
        }
    }

    /**
     * Shows the member code returned by the server; nothing is set when data is null. The regcode
     * in url comes from PreferenceStore instead, so the two can differ.
     */
    private fun loadMemberCode(){
        apiService().getMember().subscribeCallback(context){
            if (it.data != null) {
                findViewById<TextView>(R.id.invitationCodeTv).text = it.data?.memberCode.toString()
            }
        }
    }

    private fun bindViews() {
        ImageLoader.loadRounded(
            item.goodsImage,
            findViewById(R.id.cover),
            7f,
            null,
            R.mipmap.ic_default_product
        )
        findViewById<TextView>(R.id.title).text = item.goodsName
        (findViewById<TextView>(R.id.goodsPriceOldTv)).text = "\u00a5" + item.goodsMarketprice
        (findViewById<TextView>(R.id.goodsPriceOld2Tv)).text = "\u00a5" + item.goodsMarketprice
        (findViewById<TextView>(R.id.goodsPriceOld2Tv)).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        (findViewById<TextView>(R.id.goodsPriceOldTv)).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // Every optional price view and badge starts hidden, so each productType branch only
        // switches on the ones it needs.
        findViewById<TextView>(R.id.savePrice).visibility = View.GONE
        findViewById<TextView>(R.id.earnPrice).visibility = View.GONE
        findViewById<ImageView>(R.id.liveState).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.goodsPriceOldTv).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.goodsPriceOld2Tv).visibility = View.INVISIBLE
        (findViewById<TextView>(R.id.savePrice)).text = "\u7701" + item.estimateSave
        (findViewById<TextView>(R.id.earnPrice)).text = "\u8d5a" + item.estimateEarn
        // The branch picks both the path and the visible fields. For "exChangeProduct", only
        // goodsPriceOld2Tv is revealed, so the save and earn badges stay hidden.
        when (productType) {
            "liveProduct", "videoProduct" -> {
                // Live and video products share type=1 and show the live badge and livePrice.
                url = "pages/goods/liveGoods?id=${item.id}&type=1&regcode=${PreferenceStore.getString("memberCode")}"
                findViewById<ImageView>(R.id.liveState).visibility = View.VISIBLE
                findViewById<TextView>(R.id.goodsPriceOldTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.savePrice).visibility = View.VISIBLE
                findViewById<TextView>(R.id.earnPrice).visibility = View.VISIBLE
                findViewById<TextView>(R.id.goodsPriceTv).text = item.livePrice.toString()
            }
            "defaultProduct" -> {
                // For healthy items, the id comes from the productId constructor argument rather
                // than item.id, and jk=2 is appended.
                url = if (isHealthy==true) {
                    "pages/goods/shopGoods?id=${productId}&type=3&regcode=${PreferenceStore.getString("memberCode")}&jk=2"
                } else {
                    "pages/goods/shopGoods?id=${item.id}&type=3&regcode=${PreferenceStore.getString("memberCode")}"
                }
                findViewById<TextView>(R.id.goodsPriceOldTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.savePrice).visibility = View.VISIBLE
                findViewById<TextView>(R.id.earnPrice).visibility = View.VISIBLE
                findViewById<TextView>(R.id.goodsPriceTv).text = item.goodsPrice.toString()
            }
            "exChangeProduct" -> {
                url = "pages/goods/integralGoods?id=${item.id}&type=5&regcode=${PreferenceStore.getString("memberCode")}"
                findViewById<TextView>(R.id.goodsPriceOld2Tv).visibility = View.VISIBLE
                // This is an exact string match: "0.00" with 200 points shows "200积分". Any other
                // text, such as "0" or "9.90", goes to the else branch and shows a decimal span
                // followed by "+200积分".
                if (item.goodsPrice == "0.00") {
                    findViewById<TextView>(R.id.goodsPriceTv).text = "${item.goodsPoints}积分"
                } else {
                    findViewById<TextView>(R.id.goodsPriceTv).text =
                        TextUtils.concat(AppUtils.createDecimalSpan(item.goodsPrice), "+${item.goodsPoints}积分")
                }
                // unitTv is hidden only for exchange products; the other branches leave it as the
                // layout defines it.
                findViewById<TextView>(R.id.unitTv).visibility = View.GONE
            }
        }
        (findViewById<TextView>(R.id.earnPrice)).background =
            ContextCompat.getDrawable(context, R.drawable.bg_share_price_cor)
        (findViewById<TextView>(R.id.savePrice)).background =
            ContextCompat.getDrawable(context, R.drawable.bg_save_price_cor10)
        (findViewById<TextView>(R.id.earnPrice)).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.white
            )
        )
        (findViewById<TextView>(R.id.savePrice)).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.white
            )
        )
        (findViewById<TextView>(R.id.earnPrice)).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.sp_10).toFloat()
        )
        (findViewById<TextView>(R.id.savePrice)).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.sp_10).toFloat()
        )

        // The vertical padding is 5 raw pixels, while the horizontal padding comes from the dp_5
        // dimension, so the two scale differently across screen densities.
        val padding = 5
        findViewById<TextView>(R.id.earnPrice).setPadding(
            context.resources.getDimensionPixelSize(R.dimen.dp_5), padding,
            context.resources.getDimensionPixelSize(R.dimen.dp_5), padding
        )

        findViewById<TextView>(R.id.savePrice).setPadding(
            context.resources.getDimensionPixelSize(R.dimen.dp_5), padding,
            context.resources.getDimensionPixelSize(R.dimen.dp_5), padding
        )

        // These checks run after the branch and win over it: an empty estimate hides its badge
        // even where the branch made it visible.
        if (item.estimateSave.isNullOrEmpty()) {
            findViewById<TextView>(R.id.savePrice).visibility = View.GONE
        }
        if (item.estimateEarn.isNullOrEmpty()) {
            findViewById<TextView>(R.id.earnPrice).visibility = View.GONE
        }
        LogUtils.logDebug("TAG-->>", "url=$url")
        // The member code is fetched every time views are bound, in parallel with the QR request
        // started by onCreate.
        loadMemberCode()
    }

    override fun dismiss() {
        super.dismiss()
        // The layout is hidden after the base dismiss has run.
        findViewById<ConstraintLayout>(R.id.centerLayout).visibility = View.INVISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        val window = window
        if (window != null) {
            // The dim amount, full-screen size and bottom gravity are written into the window's
            // existing attributes object.
            val layoutParams = window.attributes //0.0f-1.0f
            if (layoutParams != null) {
                layoutParams!!.dimAmount = 0.7f
                layoutParams!!.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams!!.height = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams!!.gravity = Gravity.BOTTOM
            }
        }
        findViewById<CommonShapeButton>(R.id.cancelTv).setOnSingleClickListener {
            dismiss()
        }

        (findViewById<TextView>(R.id.save)).setOnSingleClickListener {
            // The screenshot is taken only when the combined permission result is true, that is,
            // when every requested permission was granted; a denial does nothing.
            RxPermissions(activity).request(*permissions).subscribe {
                if (it) {
                    ScreenshotSaver.saveScreenshot(
                        activity,
                        AppUtils.captureView(findViewById<ConstraintLayout>(R.id.centerLayout))
                    )
                }
            }
        }

        (findViewById<TextView>(R.id.wx_share)).setOnSingleClickListener {
            val shareBean = ShareBean(
                item.goodsName,
                item.goodsImage,
                url
            )
            // Only after the share helper's callback does the app report the share for item.id,
            // showing loadingDialog. The dialog closes when that request succeeds.
            ShareHelper.instance.shareMiniProgram(activity, shareBean) {
                apiService().getGoodsShare(item.id).subscribeCallback(context,loadingDialog) {
                    dismiss()
                }
            }
        }

        bindViews()
        loadQrcode()
        // The save button stays unclickable for the first 1500 ms after creation. This is a fixed
        // delay and does not wait for the cover or QR image to finish loading.
        findViewById<TextView>(R.id.save).isEnabled = false
        findViewById<TextView>(R.id.save).postDelayed({
            findViewById<TextView>(R.id.save).isEnabled = true
        }, 1500)
    }
}
