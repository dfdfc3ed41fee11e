/*
 * Builds a bottom share sheet for one product. It fills a visible card and a hidden capture layout
 * with the product's cover, price, title and earnings tags, then asks the server for the member to
 * show an invitation code and a QR image. The buttons either copy a stored command string, save a
 * screenshot of the card once storage permissions are granted, or capture the hidden layout for a
 * mini-program share. That share's callback reports it to the server and closes the sheet.
 * miniPath is set in onCreate before any click can read it, while qrContent is filled only by the
 * member response, just before generateQrCode runs.
 */
package uni.star.simple.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.PreferenceStore
import com.jallelin.common.util.ToastUtils
import com.tbruyelle.rxpermissions3.RxPermissions
import java.math.BigDecimal
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.ProductDetailsBean
import uni.star.simple.net.bean.ShareBean
import uni.star.simple.net.bean.ToCommandBean
import uni.star.simple.net.bean.UserBean
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.AppUtils
import uni.star.simple.util.ScreenshotSaver
import uni.star.simple.util.ShareHelper
import uni.star.simple.weight.CommonShapeButton

/**
 * type and source are put as text into both the mini-program path and the QR link; source is "1"
 * when the caller leaves it out.
 */
class ProductShareDialog2(
    private val activity: FragmentActivity,
    private val type: Int?,
    private val item: ProductDetailsBean,
    private val toCommandBean: ToCommandBean?,
    private val source: String?="1"
) : BaseDialog(activity, R.style.BottomStyleDialog) {
    /**
     * Both storage permissions are requested together on each save click; lazy builds the array on
     * first use.
     */
    private val permissions by lazy {
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,

            )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        // The window is made full size with bottom gravity and a 0.7 dim behind it.
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
        }
        // The event is logged every time the dialog is created, whether or not anything is shared.
        AnalyticsTracker.trackEvent(activity, "um_key_share_tiktok_product")
        findViewById<CommonShapeButton>(R.id.cancelTv).setOnSingleClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.save).setOnSingleClickListener {

            // RxPermissions emits one combined boolean, true only when every requested permission
            // is granted; a denial does nothing and shows no message.
            val rxPermissions = RxPermissions(activity)
            rxPermissions
                .request(*permissions)
                .subscribe { granted ->
                    if (granted) {
                        // Only the visible card, centerLayout, is captured and saved.
                        val bitmap = AppUtils.captureView(findViewById<ConstraintLayout>(R.id.centerLayout))
                        ScreenshotSaver.saveScreenshot(activity, bitmap)
                    }
                }

        }
        // Whatever its id says, this button copies the command text to the clipboard.
        findViewById<TextView>(R.id.qq_share).visibility = View.VISIBLE
        findViewById<TextView>(R.id.qq_share).setOnSingleClickListener {
            //复制抖口令
            if (TextUtils.isEmpty(toCommandBean?.dyPassword)) {
                ToastUtils.showToast("未找到该商品口令")
                return@setOnSingleClickListener
            }
            AppUtils.copyToClipboard(context, toCommandBean?.dyPassword.toString())
            ToastUtils.showToast("复制成功")
        }
        findViewById<TextView>(R.id.wx_share).setOnSingleClickListener {
            // The hidden invisibleLayout is captured as the share image, not the visible card.
            val bitmap = AppUtils.captureView(findViewById<ConstraintLayout>(R.id.invisibleLayout))
            val shareData = ShareBean(
                item.title,
                item.cover,
                miniPath,
                bitmap
            )
            // requestTiktokShare runs only through the callback of shareMiniProgram, and the dialog
            // closes once that request answers.
            ShareHelper.instance.shareMiniProgram(activity, shareData) {
                requestTiktokShare()
            }
        }
        // The wx_share lambda reads miniPath at click time, so assigning it here, after the
        // listener, still comes before any click. memberCode comes from local preferences here,
        // while the QR link uses the code from the server. Example: productId 12, type 1, source
        // "1" gives "pages/goods/douyinGoods?id=12&regcode=<code>&type=1&source=1".
        miniPath = "pages/goods/douyinGoods?id=" + item.productId + "&regcode=" + PreferenceStore.getString(
            "memberCode"
        ) + "&type=" + type + "&source=" + source
        bindProductInfo()
        // Save stays disabled for the first 1500 ms, so no screenshot can be taken right after
        // opening while the cover and QR may still be loading.
        findViewById<TextView>(R.id.save).isEnabled = false
        findViewById<TextView>(R.id.save).postDelayed({
            findViewById<TextView>(R.id.save).isEnabled = true
        }, 1500)
        fetchInvitation()
    }

    /**
     * 获取二维码logo图片
     */
    private fun getLogoBmp(logoResId: Int): Bitmap {
        // inScaled false decodes the logo at its stored pixel size with no density scaling, so its
        // size does not depend on the device's dpi.
        val options = BitmapFactory.Options()
        options.inScaled = false
        return BitmapFactory.decodeResource(context.resources, logoResId, options)
    }

    var miniPath: String = ""
    private fun requestTiktokShare() {

        // The arguments 1 and "" are fixed. The success block shows the server message and only
        // then dismisses the dialog.
        apiService().getTiktokShareApi(1, "", item.productId).subscribeCallback(null) {
            ToastUtils.showToast(it.message)
            dismiss()
        }
    }

    var qrContent: String = ""
    private fun fetchInvitation() {
        //分享二维码
        apiService().getMember().subscribeCallback(context) {
            if (it.data != null) {
                findViewById<TextView>(R.id.invitationCodeTv).text =
                    it.data?.memberCode.toString()
                qrContent =
                    "https://h5.example/H5/index.html#/pages/share/shareGoods?productId=${item.productId}&regcode=${it.data?.memberCode}&type=${type}&source=${source}"
                generateQrCode()


            }
        }
    }

    /**
     * 生成二维码
     */
    private fun generateQrCode() {
        // The encoder runs on the calling thread and returns a 250 px black QR bitmap with the
        // logo drawn in its center.
        val bitmap = QRCodeEncoder.syncEncodeQRCode(
            qrContent,
            250,
            ContextCompat.getColor(context, R.color.black),
            getLogoBmp(R.mipmap.logo)
        )

        ImageLoader.loadRounded(bitmap, findViewById(R.id.qrcode), 5f)
    }

    @SuppressLint("SetTextI18n")
    private fun bindProductInfo() {
        ImageLoader.loadRounded(
            item.cover,
            findViewById(R.id.cover),
            7f,
            null,
            R.mipmap.ic_default_product
        )
        //原价
        findViewById<TextView>(R.id.goodsPriceOldTv).visibility = View.GONE
        //券后价格
        val viewPrice = try {
            if ((item.couponPrice!!) > 0)
                BigDecimal((item.couponPrice!!) / 100)
            else
                BigDecimal((item.price!!) / 100)
        } catch (e: Exception) {
            BigDecimal((item.price!!) / 100)
        }.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        findViewById<TextView>(R.id.goodsPriceTv).text = viewPrice.toString()
        //优惠券
        try {
            // The coupon tag shows only for a positive couponPrice; a null one throws and the
            // catch hides it.
            if ((item.couponPrice!!) > 0)
                findViewById<TextView>(R.id.counPriceTv).visibility = View.VISIBLE
            else
                findViewById<TextView>(R.id.counPriceTv).visibility = View.GONE
        } catch (e: Exception) {
            findViewById<TextView>(R.id.counPriceTv).visibility = View.GONE
        }

        findViewById<TextView>(R.id.earnPrice).text = "分享赚" + item.estimateEarn
        findViewById<TextView>(R.id.savePrice).text = "预估省" + item.estimateSave
        // Each tag is hidden only for the exact strings "0.00" or "0"; any other text, such as
        // "0.0", keeps it visible.
        if (item.estimateEarn != "0.00" && item.estimateEarn != "0") {
            findViewById<TextView>(R.id.earnPrice).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.earnPrice).visibility = View.GONE
        }
        if (item.estimateSave != "0.00" && item.estimateSave != "0") {
            findViewById<TextView>(R.id.savePrice).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.savePrice).visibility = View.GONE
        }


        findViewById<TextView>(R.id.title).text = item.title
        findViewById<ImageView>(R.id.liveState).visibility = View.VISIBLE
        findViewById<TextView>(R.id.earnPrice).background = ContextCompat.getDrawable(
            context,
            R.drawable.bg_share_price_cor
        )
        findViewById<TextView>(R.id.savePrice).background = ContextCompat.getDrawable(
            context,
            R.drawable.bg_save_price_cor10
        )
        findViewById<TextView>(R.id.earnPrice).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.white
            )
        )
        findViewById<TextView>(R.id.savePrice).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.white
            )
        )
        // sp_10 is resolved to pixels and set with COMPLEX_UNIT_PX, so the size is not scaled a
        // second time.
        context.resources.getDimensionPixelSize(R.dimen.sp_10).let {
            findViewById<TextView>(R.id.earnPrice).setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            findViewById<TextView>(R.id.savePrice).setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
        }
        val padding = context.resources.getDimensionPixelSize(R.dimen.dp_5)
        // The horizontal padding comes from dp_5 in pixels, but the vertical padding is a raw 5
        // pixels.
        findViewById<TextView>(R.id.earnPrice).setPadding(padding, 5, padding, 5)
        findViewById<TextView>(R.id.savePrice).setPadding(padding, 5, padding, 5)


        // This second cover sits in the captured layout and uses a smaller corner radius of 3.
        ImageLoader.loadRounded(
            item.cover,
            findViewById(R.id.cover2),
            3f,
            null,
            R.mipmap.ic_default_product
        )

        try {
            // If building the span throws, the catch below shows the plain price text instead.
            findViewById<TextView>(R.id.amountTv).text = AppUtils.createDecimalSpan(
                "${viewPrice}"
            )
        } catch (e: java.lang.Exception) {
            findViewById<TextView>(R.id.amountTv).text = "${viewPrice}"
        }
    }

    override fun dismiss() {
        super.dismiss()
        // centerLayout is hidden after the base dismiss has run.
        findViewById<ConstraintLayout>(R.id.centerLayout).visibility = View.INVISIBLE
    }
}
