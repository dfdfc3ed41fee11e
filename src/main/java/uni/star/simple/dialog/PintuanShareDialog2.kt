/*
 * Shows a full-screen share sheet, anchored at the bottom, for one group-buy goods item with its
 * cover, name, prices, the member's invitation code and a QR code. onCreate binds the goods fields
 * and then fetches the member. Only when that answer arrives is shareUrl built and the QR code
 * requested, so both the QR image and the mini-program share wait on the member call. Save
 * captures the center layout as a bitmap once storage permissions are granted.
 */
package uni.star.simple.dialog

import android.Manifest
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.ImageLoader
import com.tbruyelle.rxpermissions3.RxPermissions
import uni.star.simple.R
import uni.star.simple.util.ScreenshotSaver
import uni.star.simple.util.AppUtils
import uni.star.simple.util.ShareHelper
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.EndorseGoodsListBean
import uni.star.simple.net.bean.ShareBean
import uni.star.simple.weight.CommonShapeButton

/**
 * 拼团商品分享弹窗
 * 二维码由分享路径生成
 */
class PintuanShareDialog2(
    private val activity: FragmentActivity,
    val goods: EndorseGoodsListBean? = null
) : BaseDialog(activity, R.style.BottomStyleDialog) {
    /**
     * These permissions are requested together at save time, and lazy creates the array only on
     * first use.
     */
    private val permissions: Array<String> by lazy {
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pintuan_share)
        window?.attributes?.let {
            it.dimAmount = 0.7f
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.gravity= Gravity.BOTTOM
        }
        val cancelTv: CommonShapeButton = findViewById(R.id.cancelTv)
        cancelTv.setOnSingleClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.save).setOnSingleClickListener() {
            // RxPermissions emits one Boolean that is true only when every listed permission is
            // granted, so on false nothing is saved.
            RxPermissions(activity).request(*permissions)
                .subscribe {
                    if (it) {
                        // The bitmap covers only the centerLayout view and its children, not the
                        // whole dialog window.
                        val view = findViewById<ConstraintLayout>(R.id.centerLayout)
                        val shareBmp = AppUtils.captureView(view)
                        ScreenshotSaver.saveScreenshot(activity, shareBmp)
                    }
                }
        }

        findViewById<TextView>(R.id.wx_share).setOnSingleClickListener {
            // Without a page path there is nothing to share, so the click does nothing until
            // shareUrl is set.
            if (shareUrl.isEmpty()) return@setOnSingleClickListener
            val shareBean = ShareBean(goods?.goodsName, goods?.goodsImage,
                shareUrl)
            ShareHelper.instance.shareMiniProgram(activity,shareBean) {

            }
        }

        // This runs after setContentView so every view the loaders look up already exists.
        loadAll()
    }

    /**
     * Built from goods id and member code, e.g. id 12 and code AB3 give
     * "pages/group/groupGoods?id=12&regcode=AB3".
     */
    var shareUrl:String=""
    private fun loadQrcode(){
        // This is called only from loadInvitationCode after shareUrl is set, so the server builds
        // the QR code from the full page path.
        apiService().createQrcode(shareUrl).subscribeCallback(context){
            ImageLoader.loadCenterCrop(it.data,
                findViewById(R.id.qrcode))
        }
    }

    private fun loadInvitationCode(){
        apiService().getMember().subscribeCallback(context){
            // With no member data, shareUrl stays empty, no QR code is loaded and a WeChat share
            // click does nothing.
            if(it.data!=null){
                findViewById<TextView>(R.id.invitationCodeTv).text=it.data?.memberCode.toString()
                shareUrl="pages/group/groupGoods?id=${goods?.id}&regcode=${it.data?.memberCode}"
                loadQrcode()
            }
        }

    }

    private fun loadAll(){
        bindGoodsInfo()
        loadInvitationCode()
    }

    private fun bindGoodsInfo(){
        ImageLoader.loadRounded(
            goods?.goodsImage ?: "",
            findViewById(R.id.cover),
            7f,
            null,
            R.mipmap.ic_default_product
        )
        findViewById<TextView>(R.id.title).apply {
            text=goods?.goodsName
        }
        findViewById<TextView>(R.id.goodsPriceTv).apply {
            text=goods?.goodsPriceEndorse
        }
        findViewById<TextView>(R.id.goodsPriceOldTv).apply {
            text="¥${goods?.goodsPrice}"
            // Assigning flags replaces any flags the paint already had, leaving only
            // strike-through and anti-aliasing, so the old price is drawn crossed out.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
    }

}
