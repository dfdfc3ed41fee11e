/*
 * Builds a full-screen share sheet for a live room from an optional LiveRoomDetailBean. onCreate
 * fills the card from the bean through bindContent, then fetches a QR image for a mini-program
 * path in loadShareQrcode. After storage permission is granted, the save button captures the card
 * view as an image. The WeChat button shares the same path through ShareHelper. If the bean is
 * null, the text fields get null and the path contains "room_id=null".
 */
package uni.star.simple.dialog

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.PreferenceStore
import com.tbruyelle.rxpermissions3.RxPermissions
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.LiveRoomDetailBean
import uni.star.simple.net.bean.ShareBean
import uni.star.simple.util.ScreenshotSaver
import uni.star.simple.util.AppUtils
import uni.star.simple.util.ShareHelper
import uni.star.simple.weight.CommonShapeButton

class LiveRoomShareDialog constructor(private val activity: FragmentActivity, private val bean: LiveRoomDetailBean? = null) : BaseDialog(activity, R.style.BottomStyleDialog) {

    /**
     * Both storage permissions are requested together. RxPermissions.request emits a single
     * Boolean that is true only if every one is granted.
     */
    private val permissionsLazy by lazy { arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)}

    private fun loadShareQrcode() {
        // This path is built the same way as in the share click handler, so the QR code and the
        // shared mini-program open the same page.
        val scene = "pages/playback/zoneDetails/zoneDetails?room_id=${bean?.id}&regcode=${PreferenceStore.getString("memberCode")}"
        // subscribeCallback only sets the image on a successful result. result.data is passed to
        // ImageLoader as the image source.
        apiService().createQrcode(scene)
            .subscribeCallback(context){ result ->
                findViewById<ImageView>(R.id.qrcode).let { ImageLoader.loadCenterCrop(result.data, it) }
            }
    }

    private fun bindContent(){
        findViewById<ImageView>(R.id.cover).let { ImageLoader.loadRounded(bean?.liveSharePoster, it, 5f) }
        findViewById<ImageView>(R.id.logo).let { ImageLoader.loadCircle(bean?.storeLogo, it) }
        findViewById<TextView>(R.id.titleTv).text=bean?.liveName
        findViewById<TextView>(R.id.brandDesc).text=bean?.storeName
    }

    /**
     * Hides the card after the dialog itself is dismissed.
     */
    override fun dismiss() {
        super.dismiss()
        findViewById<ConstraintLayout>(R.id.centerLayout).visibility=View.INVISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_liveroom_share)
        window?.let {
            with(it.attributes) {
                dimAmount = 0.7f
                width = WindowManager.LayoutParams.MATCH_PARENT
                height=WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM  //底部弹出
            }
        }
        findViewById<CommonShapeButton>(R.id.cancelTv).setOnSingleClickListener{
            dismiss()
        }
        findViewById<TextView>(R.id.save).setOnSingleClickListener{
                // If permission is denied, nothing is saved and the dialog stays open.
                RxPermissions(activity).request(*permissionsLazy).subscribe {
                    if (it){
                        // Only centerLayout (poster, logo, texts and QR code) is rendered to a
                        // bitmap and saved. The buttons are not included.
                        findViewById<ConstraintLayout>(R.id.centerLayout).let { it2->
                            ScreenshotSaver.saveScreenshot(activity, AppUtils.captureView(it2))
                        }

                    }
                }
        }
        findViewById<TextView>(R.id.wx_share).setOnSingleClickListener{
            val scene="pages/playback/zoneDetails/zoneDetails?room_id=${bean?.id}&regcode=${PreferenceStore.getString("memberCode")}"
            // The shared card uses liveCover, while the on-screen card uses liveSharePoster.
            val shareBean= ShareBean(bean?.liveName,bean?.liveCover,scene)
            // The dialog closes only when shareMiniProgram invokes this callback.
            ShareHelper.instance.shareMiniProgram(activity, shareBean){
                dismiss()
            }

        }
        bindContent()
        loadShareQrcode()
        // Save starts disabled and is re-enabled 1500 ms later by a Runnable posted on the same
        // view. A tap in that window does nothing.
        findViewById<TextView>(R.id.save).run {
            isEnabled=false
        }
        findViewById<TextView>(R.id.save).postDelayed(Runnable {
            findViewById<TextView>(R.id.save).run {
                isEnabled=true
            }
        },1500L)
    }
}
