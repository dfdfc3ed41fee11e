/*
 * Shows a member's endorsement certificate card and lets the user share it as a mini-program link
 * or save it as an image. initView reads the member from the "item" extra, and initData then fills
 * the card from it, so initData depends on initView having run first. initData ends by requesting
 * the current member, which builds sharePath and then fetches the QR code that is drawn on the
 * card. The share button opens a dialog, and both of its options capture the centerLayout view as
 * a bitmap at the moment the option is chosen.
 */
package uni.star.simple.ui.activity.daiyan

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.tbruyelle.rxpermissions3.RxPermissions
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.ShareBean
import uni.star.simple.net.bean.YdUserBean
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils
import uni.star.simple.util.ScreenshotSaver
import uni.star.simple.util.ShareHelper
import uni.star.simple.dialog.SpokesmanShareDialog

class SpokesmanShareActivity : BaseActivity(), ViewClickListener {

    /**
     * Write and read external storage, built once on first use and requested only when the card is
     * saved.
     */
    private val permissions: Array<String> by lazy {
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * Stays empty until getMember returns data, so a share made before then, or after a response
     * with null data, sends an empty url.
     */
    var sharePath = ""
    var memberBean: YdUserBean? = null

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(false)
            .navigationBarDarkIcon(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_spokesman_share
    }

    override fun initData() {
        ImageLoader.loadCircle(
            memberBean?.memberAvatar,
            findViewById<ImageView>(R.id.avatar),
            null,
            R.mipmap.ic_default_atatar
        )

        ImageLoader.loadWithPlaceholder(
            memberBean?.brandLogo,
            findViewById<ImageView>(R.id.brandLogo),
            null
        )

        findViewById<TextView>(R.id.nickName).text = memberBean?.memberNickname
        findViewById<TextView>(R.id.timeTv).text ="颁发日期："+ DateUtils.formatChineseDate(memberBean?.endorseNoTime.toString())
        findViewById<TextView>(R.id.number).text = "证书编号："+memberBean?.endorseNo

        // Runs after the card fields are filled; the QR code is the only part of the card that
        // waits on the network.
        loadMemberInfo()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The "item" extra may be missing, which leaves memberBean null; every use below goes
        // through ?..
        memberBean = intent.getSerializableExtra("item") as YdUserBean?
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener(this)

        findViewById<TextView>(R.id.nextTv).let { view ->
            view.text = "分享"
            view.setOnSingleClickListener(this)
        }
    }

    private fun loadMemberInfo() {
        apiService().getMember().subscribeCallback(this) {
            it.data?.let {
                // With memberId 7 and memberCode "A1" this gives
                // "pages/group/groupUser?usertype=2&memberId=7&regcode=A1". The memberId comes
                // from the passed-in bean and the regcode from the logged-in member.
                sharePath =
                    "pages/group/groupUser?usertype=2&memberId=${memberBean?.memberId}&regcode=${it.memberCode}"
                // Called only from here, so the QR request always uses the sharePath just built.
                loadQrcode()
            }
        }
    }

    private fun loadQrcode() {
        // The returned data is used directly as the image source for the QR view, and a loading
        // dialog is shown while the request runs.
        apiService().createQrcode(sharePath).subscribeCallback(this, getLoadingDialog()) {
            val qrcodePath = it.data
            ImageLoader.loadWithPlaceholder(qrcodePath, findViewById<ImageView>(R.id.qrcode))
        }
    }

    override fun onSingleClick(v: View) {
        // Each branch compares the clicked view with a fresh findViewById lookup of the same id.
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> {
                finish()
            }

            findViewById<TextView>(R.id.nextTv) -> {
                // 1: share the certificate card, 2: save the card image
                val spokesmanShareDialog = SpokesmanShareDialog(this@SpokesmanShareActivity) {
                    when (it) {
                        1 -> {
                            // The bitmap is taken when the option is chosen, so the QR code
                            // appears in it only if it has already loaded.
                            val shareBean = ShareBean(
                                title = "${memberBean?.memberNickname}的代言",
                                icon = memberBean?.memberAvatar ?: "",
                                url = sharePath,
                                bitmap = AppUtils.captureView(findViewById<ConstraintLayout>(R.id.centerLayout))
                            )
                            ShareHelper.instance.shareMiniProgram(this@SpokesmanShareActivity, shareBean) {
                            }
                        }

                        2 -> {
                            // Asks for both storage permissions at once; the subscriber gets true
                            // only when all of them are granted.
                            RxPermissions(this@SpokesmanShareActivity)
                                .request(*storagePermissions())
                                .subscribe {
                                    // If any permission is denied, nothing is saved and the user
                                    // gets no message.
                                    if (it) {
                                        ScreenshotSaver.saveScreenshot(
                                            context = this@SpokesmanShareActivity,
                                            AppUtils.captureView(
                                                findViewById<ConstraintLayout>(
                                                    R.id.centerLayout
                                                )
                                            )
                                        )
                                    }
                                }
                        }
                    }
                }
                spokesmanShareDialog.show()
            }
        }
    }

    /**
     * Returns the same lazily built array each time.
     */
    private fun storagePermissions(): Array<String> = permissions
}
