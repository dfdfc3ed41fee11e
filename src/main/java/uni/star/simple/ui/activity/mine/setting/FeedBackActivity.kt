/*
 * Collects feedback (contact name, phone, text) and up to nine photos, then submits them to the
 * server. AddImageAdapter reports taps through onItemAction. Those taps open the EasyPhotos album
 * with request code 1001, remove a photo, or open a full-screen preview. The album result comes
 * back in onActivityResult and replaces the adapter's photo list. On confirm, validateAndSubmit
 * checks the fields. With no photos it submits an empty image string; otherwise UploadDialog
 * handles the photos and its callback value is what submitFeedback sends.
 */
package uni.star.simple.ui.activity.mine.setting

import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo

import kotlinx.android.synthetic.main.activity_feedback.*

import uni.star.simple.R
import uni.star.simple.dialog.UploadDialog
import uni.star.simple.net.apiService
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.ui.adapter.AddImageAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.GlideEngine
import uni.star.simple.weight.GridSpacingItemDecoration

/**
 * 意见反馈
 */
class FeedBackActivity : BaseActivity(), AddImageAdapter.OnItemClickListener {
    private lateinit var adapter: AddImageAdapter

    private var selectedPhotos: ArrayList<Photo> = arrayListOf()

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        ivBack.setOnSingleClickListener { finish() }
        nextTv.text = "确定"
        titleTv.text = "意见反馈"
        nextTv.setTextColor(ContextCompat.getColor(baseContext, R.color.color_33))
        nextTv.setOnSingleClickListener {
            validateAndSubmit()
        }
    }

    override fun initData() {
        adapter = AddImageAdapter(baseContext, arrayListOf())
        // The same limit is passed to the album through setCount, so the picker also stops at nine
        // photos.
        adapter.maxCount = 9
        // Four columns, matching the span count of 4 given to GridSpacingItemDecoration so the
        // spacing lines up.
        val manager = GridLayoutManager(baseContext, 4)
        recyclerview.layoutManager = manager
        recyclerview.addItemDecoration(GridSpacingItemDecoration(4, 2, true))
        recyclerview.adapter = adapter
        adapter.setOnItemClickListener(this)
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 is the request code passed to start() in onItemAction, so only album results are
        // handled here.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            selectedPhotos = data?.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")!!
            // The album is opened with the current photos preselected and returns the full
            // selection. Clearing first means re-picking replaces the list instead of duplicating
            // entries.
            adapter.clearItems()
            adapter.photos?.addAll(selectedPhotos)
        }
    }

    override fun onItemAction(type: Int, position: Int) {
        // Type 1 opens the album, type 2 removes the photo at position, and type 3 previews it.
        if (type == 1) {
            EasyPhotos.createAlbum(this, true, false, GlideEngine)
                .setFileProviderAuthority("com.huantansheng.easyphotos.demo.fileprovider")
                .setPuzzleMenu(false)
                .setCount(adapter.maxCount)
                .setSelectedPhotos(adapter.photos)
                .start(1001)
        } else if (type == 2) {
            adapter.removeItem(position)
        } else if (type == 3) {
            // The preview receives every photo's path plus the tapped index, so it can open on
            // that image and still page through the rest.
            val imageUrls = arrayListOf<String>()
            adapter.photos?.forEach {
                imageUrls.add(it.path)
            }
            val bundle = Bundle()
            bundle.putStringArrayList("imageUrls", imageUrls)
            bundle.putInt("position", position)
            val intent = Intent(this, MultiPreviewActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }


    /**
     * 提交反馈
     */
    private fun submitFeedback(imageUrl: String) {
        apiService().getFeedBackApi(contact.text.toString(), content.text.toString(), phone.text.toString(), 1, imageUrl)
            .subscribeCallback(this, getLoadingDialog()) {
                ToastUtils.showToast("反馈成功")
                finish()
            }
    }

    private fun validateAndSubmit() {
        // The branches are checked in order and only the first failure is toasted. The phone
        // format is checked only once the phone field is non-empty.
        when {
            contact.text.toString().isEmpty() -> ToastUtils.showToast("请输入联系人")
            phone.text.toString().isEmpty() -> ToastUtils.showToast("请输入联系电话")
            !AppUtils.isPhoneNumber(phone.text.toString()) -> ToastUtils.showToast("请输入正确的联系电话")
            content.text.toString().isEmpty() -> ToastUtils.showToast("请输入反馈内容")
            else -> {
                // isNullOrEmpty also covers a null photo list, which is then submitted without
                // images.
                if (adapter.photos.isNullOrEmpty()) {
                    submitFeedback("")
                } else {
                    val uploadDialog = UploadDialog(
                        this,
                        "",
                        adapter.photos
                    ) {
                        LogUtils.logDebug("TAG-->>", "path=$it")
                        // The dialog's callback value is turned into a string and sent as the
                        // imageUrl field.
                        submitFeedback("$it")
                    }
                    uploadDialog.show()
                }
            }
        }
    }
}
