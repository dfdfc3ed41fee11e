/*
 * Shows the member's avatar, nickname, gender and masked phone number, and lets the first three be
 * edited. Every edit follows one path: a dialog or the album result supplies a value, updateMember
 * sends that single field, and on success loadMember fetches the member again and refills the
 * views. The screen therefore shows the server's copy after each change. userBean keeps the last
 * loaded member, which is used to prefill the nickname dialog.
 */
package uni.star.simple.ui.activity.mine.setting

import android.content.Intent
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.ToastUtils
import kotlinx.android.synthetic.main.activity_personal.*
import uni.star.simple.R
import uni.star.simple.dialog.NicknameDialog
import uni.star.simple.dialog.SexSelectDialog
import uni.star.simple.dialog.UploadDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.UserBean
import uni.star.simple.util.AppUtils
import uni.star.simple.util.GlideEngine

/**
 * 个人信息: shows the member from member/getDetail. The avatar (picked in the album and uploaded),
 * the nickname and the gender are each saved on their own with member/updateInfo, and the member
 * is then read again.
 */
class PersonalActivity : BaseActivity() {

    /**
     * This stays null until the first load returns; a nickname dialog opened before then starts
     * with null.
     */
    var userBean: UserBean? = null

    override fun getLayoutId(): Int = R.layout.activity_personal

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // titleBar(top) pads the title area below the status bar, which is drawn white with dark
        // icons.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top)
            .statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text = "个人信息"
        ivBack.setOnSingleClickListener { finish() }
        avatarLayout.setOnSingleClickListener {
            // Request code 1001 must match the check in onActivityResult. setCount(1) limits the
            // pick to one picture.
            EasyPhotos.createAlbum(this, true, false, GlideEngine)
                .setFileProviderAuthority("com.huantansheng.easyphotos.demo.fileprovider")
                .setPuzzleMenu(false)
                .setCount(1)
                .start(1001)
        }
        nicknameLayout.setOnSingleClickListener {
            // The field names passed to updateMember are the member field names as strings; the
            // value is always sent as text.
            NicknameDialog(this, userBean?.memberNickname) { name ->
                updateMember("memberNickname", name)
            }.show()
        }
        sexLayout.setOnSingleClickListener {
            // The dialog reports 1 for 男 and 0 for 女.
            SexSelectDialog(this) { sex ->
                updateMember("memberSex", sex.toString())
            }.show()
        }
    }

    override fun initData() {
        loadMember()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the OK result and request code 1001 are required. A cancelled pick, or an empty
        // selection, returns without uploading anything.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            val photo = data?.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS)?.firstOrNull()
                ?: return
            // The picked picture is uploaded first; the member keeps the address it was stored at.
            UploadDialog(this, photo.path) { url ->
                updateMember("memberAvatar", url)
            }.show()
        }
    }

    private fun loadMember() {
        apiService().getMember().subscribeCallback(this, getLoadingDialog()) {
            userBean = it.data
            ImageLoader.loadCircle(it.data?.memberAvatar, avatar, null, R.mipmap.ic_default_atatar)
            nicknameTv.text = it.data?.memberNickname
            // memberSex 1 is shown as 男 and 0 as 女; null or any other value is shown as 未设置.
            sexTv.text = when (it.data?.memberSex) {
                1 -> "男"
                0 -> "女"
                else -> "未设置"
            }
            // The phone number is shown masked, but it is not editable here.
            phoneTv.text = AppUtils.maskPhoneNumber(it.data?.memberMobile)
        }
    }

    private fun updateMember(field: String, value: String) {
        // Only on success does the screen show a toast and reload the member, so the views never
        // show a value the server has not accepted.
        apiService().updateMember(field, value).subscribeCallback(this, getLoadingDialog()) {
            ToastUtils.showToast("修改成功")
            loadMember()
        }
    }
}
