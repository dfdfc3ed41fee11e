package uni.star.simple.dialog

import android.Manifest
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.ImageLoader
import com.tbruyelle.rxpermissions3.RxPermissions
import kotlinx.android.synthetic.main.dialog_pintuan_share.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.PintuanProductBean
import uni.star.simple.net.bean.ShareBean
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.ScreenshotSaver
import uni.star.simple.util.AppUtils
import uni.star.simple.util.ShareHelper

/**
 * Share dialog for a group-buy product. The product must be non-null once content loads.
 */
class PintuanShareDialog(private val activity: FragmentActivity, private val product: PintuanProductBean? = null)
    : BaseDialog(activity, R.style.BottomStyleDialog) {
    var shareUrl = ""

    private val storagePermissions: Array<out String> by lazy {
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * 二维码
     */
    private fun loadQrcode() {
        apiService().createQrcode(shareUrl).subscribeCallback(context, onNext = {
            ImageLoader.loadWithPlaceholder(it.data, qrcode)
        })
    }

    /**
     * 加载邀请码
     */
    private fun loadInvitationCode() {
        apiService().getMember().subscribeCallback(context, onNext = {
            if (it.data != null) {
                invitationCodeTv.text = it.data?.memberCode.toString()
                // Until this runs, shareUrl stays empty. The share button does nothing while
                // shareUrl is empty.
                shareUrl = "pages/group/groupGoods?id=${product?.pintuan_id}&regcode=${it.data?.memberCode}"
                // This must come after shareUrl is assigned, because the QR code is generated from
                // it.
                loadQrcode()
            }
        })
    }

    private fun loadContent() {
        bindProduct()
        loadInvitationCode()
    }

    private fun bindProduct() {
        // Throws if product is null. After this line the compiler treats product as non-null, so
        // the following lines need no null checks.
        ImageLoader.loadRounded(product!!.pintuan_image, cover, 7f, null, R.mipmap.ic_default_product)
        title.text = product.pintuan_goods_name
        goodsPriceTv.text = product.pintuan_price
        goodsPriceOldTv.text = "¥" + product.pintuan_goods_price
        // Assigning replaces any existing paint flags with exactly these two.
        goodsPriceOldTv.paint.flags =  Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG//删除线   抗锯齿
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pintuan_share)
        window?.attributes?.let {
            it.dimAmount = 0.7f
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.gravity = Gravity.BOTTOM
        }

        AnalyticsTracker.trackEvent(activity, "um_key_share_pintuan_product")

        cancelTv.setOnSingleClickListener {
            dismiss()
        }

        save.setOnSingleClickListener {
            val rxPermissions = RxPermissions(activity)
            // The result is true only when every requested permission is granted. On denial
            // nothing is saved.
            rxPermissions.request(*storagePermissions)
                .subscribe {
                    if (it) {
                        ScreenshotSaver.saveScreenshot(activity, AppUtils.captureView(centerLayout))
                    }
                }
        }

        wx_share.setOnSingleClickListener {
            // Sharing needs an image URL and a page path, so the click does nothing when the
            // image or shareUrl is null or empty.
            if (TextUtils.isEmpty(product?.pintuan_image) || TextUtils.isEmpty(shareUrl)) return@setOnSingleClickListener
            ShareHelper.instance.shareMiniProgram(
                activity,
                ShareBean(product?.pintuan_goods_name, product?.pintuan_image!!, shareUrl),
                onSuccess = {

                })
        }

        // Views are bound only after setContentView, so loading must stay at the end.
        loadContent()
    }
}
