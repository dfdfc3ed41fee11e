package uni.star.simple.ui.activity.daiyan

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.ToastUtils
import kotlinx.android.synthetic.main.activity_apply_dy.*
import org.jetbrains.anko.internals.AnkoInternals
import uni.star.simple.R
import uni.star.simple.dialog.UploadDialog
import uni.star.simple.net.apiService
import uni.star.simple.util.AppUtils
import uni.star.simple.util.GlideEngine

/**
 * 申请代言: the endorser application form (picture, phone, address, WeChat id, reason). Once it is
 * saved, the application as the server now holds it is shown on ApplyDyStatusActivity.
 */
class ApplyDyActivity : BaseActivity(), ViewClickListener {

    /** The picture picked from the album, if any. */
    private var photo: Photo? = null

    /** The uploaded picture's address; kept so a resubmission does not upload it again. */
    private var profileImage = ""

    override fun getLayoutId(): Int = R.layout.activity_apply_dy

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top)
            .statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text = "申请代言"
        ivBack.setOnSingleClickListener { finish() }
        submitBtn.setOnSingleClickListener(this)
        avatarIv.setOnSingleClickListener(this)
    }

    override fun initData() {
        // The phone field starts with the member's own number.
        apiService().getMember().subscribeCallback(this, onNext = {
            if (it.data != null) {
                phoneEd.setText(it.data?.memberMobile)
            }
        })
    }

    override fun onSingleClick(v: View) {
        when (v) {
            submitBtn -> checkAndSubmit()
            avatarIv -> EasyPhotos.createAlbum(this, true, false, GlideEngine)
                .setFileProviderAuthority("uni.star.simple.fileprovider")
                .setPuzzleMenu(false)
                .setCount(1)
                .start(1001)
        }
    }

    /** The first empty or wrong field is named in a toast and nothing is sent. */
    private fun checkAndSubmit() {
        val phone = phoneEd.text.toString().trim()
        when {
            phone.isEmpty() -> ToastUtils.showToast("请输入联系电话")
            !AppUtils.isPhoneNumber(phone) -> ToastUtils.showToast("请输入正确的手机号")
            addrEd.text.toString().trim().isEmpty() -> ToastUtils.showToast("请输入联系地址")
            weChatEd.text.toString().trim().isEmpty() -> ToastUtils.showToast("请输入微信号")
            reasonEd.text.toString().trim().isEmpty() -> ToastUtils.showToast("请输入申请说明")
            // The picture is optional; a picked one is uploaded before the form is sent.
            photo != null && profileImage.isEmpty() -> UploadDialog(this, photo?.path) {
                profileImage = it
                submit(phone)
            }.show()
            else -> submit(phone)
        }
    }

    private fun submit(phone: String) {
        apiService().saveEndorseApply(
            phone,
            addrEd.text.toString().trim(),
            weChatEd.text.toString().trim(),
            reasonEd.text.toString().trim(),
            profileImage
        ).subscribeCallback(this, getLoadingDialog(), onNext = {
            showStatus()
        })
    }

    private fun showStatus() {
        apiService().getEndorseApply().subscribeCallback(this, getLoadingDialog(), onNext = {
            if (it.data != null) {
                AnkoInternals.internalStartActivity(this, ApplyDyStatusActivity::class.java, arrayOf("item" to it.data))
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1001) {
            val picked: ArrayList<Photo> = data?.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS) ?: return
            photo = picked.firstOrNull() ?: return
            profileImage = ""
            ImageLoader.loadRounded(photo?.path, avatarIv, 5f, null, R.mipmap.ic_default_product)
        }
    }
}
