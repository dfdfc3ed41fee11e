/*
 * Shows a full-screen bottom dialog with one endorsed product, the current member's avatar and
 * nickname, and a QR code. The user can save that card as an image or share it as a mini program.
 * On creation it fills the product fields from whichever bean is set. It then fetches the member,
 * builds shareUrl from the endorsement id and member code, and only after that requests the QR
 * code for that path. The save and share buttons read the views and the shareUrl that these loads
 * fill in.
 */
package uni.star.simple.dialog

import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.ImageLoader
import com.tbruyelle.rxpermissions3.RxPermissions
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.DyInviteBean
import uni.star.simple.net.bean.EndorseGoodsListBean
import uni.star.simple.net.bean.ShareBean
import uni.star.simple.util.ScreenshotSaver
import uni.star.simple.util.AppUtils
import uni.star.simple.util.ShareHelper
import uni.star.simple.weight.CommonShapeButton

class ShareDialog2(
    private val activity: FragmentActivity,
    val inviteBean: DyInviteBean? = null,
    val goodsBean: EndorseGoodsListBean? = null,
    private val endorseId: String?
) : BaseDialog(activity, R.style.BottomStyleDialog) {

    /**
     * Storage read and write permissions are requested together before a screenshot is written;
     * lazy, so the array is built on the first save tap.
     */
    private val permissions by lazy {
        arrayOf(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * Must run only after shareUrl is set, since the QR code is generated for that path;
     * loadMemberInfo calls it from its success callback.
     */
    private fun loadQrcode() {
        apiService().createQrcode(shareUrl).subscribeCallback(context, onNext = {
            val qrcode = findViewById<ImageView>(R.id.qrcode)
            ImageLoader.loadWithPlaceholder(it.data, qrcode)
        })
    }

    /**
     * Empty until getMember succeeds, so a share or QR request made before then uses an empty
     * path.
     */
    var shareUrl = ""
    private fun loadMemberInfo() {
        apiService().getMember().subscribeCallback(context, onNext = {
            val data = it.data ?: return@subscribeCallback
            val avatar = findViewById<ImageView>(R.id.avatar)
            ImageLoader.loadCircle(data.memberAvatar, avatar, null, R.mipmap.ic_default_atatar)
            val nickName = findViewById<TextView>(R.id.nickNameTv)
            nickName.text = data.memberNickname
            shareUrl = "pages/group/joinGroup?endorseRecordId=${endorseId}&usertype=2&regcode=${data.memberCode}"

            loadQrcode()
        })
    }

    private fun loadData() {

        // Product views are filled at once from the constructor beans, while member data arrives
        // later from the network.
        bindGoodsInfo()
        loadMemberInfo()

    }

    /**
     * If both beans are set, goodsBean runs second and its values overwrite those from inviteBean
     * in the same views.
     */
    private fun bindGoodsInfo() {
        val defaultImage = R.mipmap.ic_default_product
        inviteBean?.run {
            ImageLoader.loadRounded(goodsImage!!, findViewById<ImageView>(R.id.cover), 7f, null, defaultImage)
            findViewById<TextView>(R.id.title).text = goodsName
            findViewById<TextView>(R.id.goodsPriceTv).text = goodsPriceEndorse.toString()
            val goodsPriceOldTv = findViewById<TextView>(R.id.goodsPriceOldTv)
            goodsPriceOldTv.text = "¥$goodsPrice"
            val paint = goodsPriceOldTv.paint
            // Replacing the flags draws the original price struck through while keeping
            // anti-aliasing.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

            ImageLoader.loadCircle(brandLogo, findViewById<ImageView>(R.id.brandLogo))
        }


        goodsBean?.run {
            ImageLoader.loadRounded(goodsImage!!, findViewById<ImageView>(R.id.cover), 7f, null, defaultImage)
            findViewById<TextView>(R.id.title).text = goodsName
            findViewById<TextView>(R.id.goodsPriceTv).text = goodsPriceEndorse.toString()
            val goodsPriceOldTv = findViewById<TextView>(R.id.goodsPriceOldTv)
            goodsPriceOldTv.text = "¥$goodsPrice"
            val paint = goodsPriceOldTv.paint
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

            ImageLoader.loadCircle(brandLogo, findViewById<ImageView>(R.id.brandLogo))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_dy_share)

        // Matches the parent in both directions and dims the rest of the screen to 70 percent.
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
        }

        findViewById<CommonShapeButton>(R.id.cancelTv).setOnSingleClickListener { dismiss() }
        findViewById<TextView>(R.id.save).setOnSingleClickListener {
            // Only a granted result captures the card; a denied request does nothing.
            RxPermissions(activity)
                .request(*permissions)
                .subscribe {
                    if (it) {
                        // Captures just centerLayout, so the saved image holds the product card
                        // and QR code but not the buttons.
                        findViewById<ConstraintLayout>(R.id.centerLayout).run {
                            ScreenshotSaver.saveScreenshot(
                                activity,
                                AppUtils.captureView(this)
                            )
                        }
                    }
                }
        }

        findViewById<TextView>(R.id.wx_share).setOnSingleClickListener {

            // Each non-null bean triggers its own shareMiniProgram call, so having both beans
            // starts two shares.
            inviteBean?.run {
                ShareBean(goodsName, goodsImage, shareUrl).apply {
                    ShareHelper.instance.shareMiniProgram(activity, this) {

                    }
                }
            }

            goodsBean?.run {
                ShareBean(goodsName, goodsImage, shareUrl).apply {
                    ShareHelper.instance.shareMiniProgram(activity, this) {

                    }
                }
            }

        }

        // Runs after all listeners are attached, so the network loads start once the views exist.
        loadData()

    }

}
