/*
 * Bottom-anchored full-screen dialog that shows an invitation poster, an invitation code and a QR
 * code for a share link, with buttons to save, share or copy. onCreate loads the poster, wires the
 * buttons, assigns shareLink and only then encodes it into the QR image, so the QR code and the
 * copied text carry the same link. Saving first asks for storage permissions through
 * RxPermissions, then captures centerLayout as a bitmap.
 */
package uni.star.simple.dialog

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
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
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.ToastUtils
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.functions.Consumer
import uni.star.simple.R
import uni.star.simple.net.bean.InvitationBean
import uni.star.simple.net.bean.ShareBean
import uni.star.simple.util.AppUtils
import uni.star.simple.util.ScreenshotSaver
import uni.star.simple.util.ShareHelper
import uni.star.simple.weight.CommonShapeButton

class PosterShareDialog(private val activity: FragmentActivity,
                        private val bean: InvitationBean?,
                        private val memberCode: String?
) : BaseDialog(activity, R.style.BottomStyleDialog) {

    /**
     * Public, but onCreate overwrites it, so a value set before the dialog is shown does not
     * survive.
     */
    var shareLink = ""
    private val permissionsLazy by lazy {
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    /**
     * Encodes shareLink into a 200-pixel black QR bitmap with the logo drawn in it. It must run
     * after shareLink is assigned, or the empty initial string is encoded.
     */
    private fun generateQrCode() {
        // 生成二维码
        val bitmap = QRCodeEncoder.syncEncodeQRCode(shareLink, 200, ContextCompat.getColor(context, R.color.black), loadBitmap(R.mipmap.logo))
        findViewById<ImageView>(R.id.qrcode).setImageBitmap(bitmap)
    }

    /**
     * inScaled = false decodes the logo at its resource pixel size rather than scaling it for
     * screen density before it goes into the QR code.
     */
    private fun loadBitmap(resId: Int): Bitmap {
        val options = BitmapFactory.Options().apply {
            inScaled = false // 禁用自动缩放
        }
        return BitmapFactory.decodeResource(context.resources, resId, options)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_poster_share)

        window?.let {
            it.attributes?.let { layoutParams ->
                layoutParams.dimAmount = 0.7f
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.gravity = Gravity.BOTTOM
            }
        }

        ImageLoader.loadRounded(bean?.backgroundWithQrCode, findViewById(R.id.image), 5f)

        findViewById<CommonShapeButton>(R.id.cancelTv).setOnSingleClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.save).also {
            it.setOnSingleClickListener {
                val rxPermissions = RxPermissions(activity)
                // RxPermissions emits a single true only when every requested permission is
                // granted; on false nothing is saved and no message is shown.
                rxPermissions.request(*permissionsLazy).subscribe(object :
                    Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean) {
                        if (aBoolean) {
                            // 截屏
                            val centerLayout = findViewById<ConstraintLayout>(R.id.centerLayout)
                            // Captures only the poster area, not the whole screen, and passes that
                            // bitmap to ScreenshotSaver.
                            ScreenshotSaver.saveScreenshot(activity, AppUtils.captureView(centerLayout))
                        }
                    }
                })
            }
        }
        findViewById<TextView>(R.id.wx_share).also {
            it.setOnSingleClickListener {
                // A null memberCode becomes the text "null" through the string template, here and
                // in the link, copy text and code label below.
                val pagePath = "pages/index/index?regcode=$memberCode"
                val shareBean = ShareBean("星播Simple", bean?.backgroundPicture, pagePath)
                // The dialog closes only when ShareHelper invokes this callback.
                ShareHelper.instance.shareMiniProgram(activity, shareBean) {
                    dismiss()
                }
            }
        }
        shareLink = "https://share.example/H5/index.html#/pages/share/javaLogin?regcode=$memberCode"
        // The qq_share view is reused as a copy-link button: its label is replaced and it is
        // forced visible.
        findViewById<TextView>(R.id.qq_share).also {
            it.text = "复制链接"
            it.visibility = View.VISIBLE
            it.setOnSingleClickListener {
                val copyText = "用星播导购，自购省，分享赚\n邀请码：$memberCode\n链接：$shareLink"
                AppUtils.copyToClipboard(context, copyText)
                ToastUtils.showToast("复制成功")
            }
        }
        findViewById<TextView>(R.id.invitationCodeTv).also {
            it.text = "邀请码：$memberCode"
        }
        generateQrCode()

        // Taps on save do nothing for 1500 ms after creation; the delayed action looks the view up
        // again to re-enable it.
        findViewById<TextView>(R.id.save).also {
            it.isEnabled = false
            it.postDelayed({
                findViewById<TextView>(R.id.save).isEnabled = true
            }, 1500)
        }
    }
}
