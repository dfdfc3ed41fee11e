/*
 * Runs the supplier sign-up screen. It collects the company fields, lets the user pick one
 * business-license photo through the EasyPhotos album, uploads that photo, and then posts the
 * form. Control flows from the click listeners set in initView, to validateAndSubmit, to the
 * UploadDialog callback, and finally to submitForm. The album result comes back through
 * onActivityResult with request code 1001 and refills the shared AddImageAdapter, which validation
 * and upload both read from.
 */
package uni.star.simple.ui.activity.mine.settled

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo

import java.util.ArrayList

import uni.star.simple.R
import uni.star.simple.dialog.CompanyTypeDialog
import uni.star.simple.dialog.UploadDialog
import uni.star.simple.net.apiService
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.ui.adapter.AddImageAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.GlideEngine
import uni.star.simple.weight.CommonShapeButton
import uni.star.simple.weight.GridSpacingItemDecoration

/**
 * 供应商入驻
 */
class SupplierSettlementActivity : BaseActivity(), AddImageAdapter.OnItemClickListener {
    /**
     * Holds the latest album result; it is replaced entirely on each 1001 result and is the source
     * of the preview paths.
     */
    private var photos: ArrayList<Photo> = ArrayList()
    private lateinit var adapter: AddImageAdapter
    /**
     * Starts at 0 and changes only in the CompanyTypeDialog callback; submitForm sends it
     * unchanged.
     */
    var companyTypeId: Int? = 0
    /**
     * Stays null until the UploadDialog callback sets it, which is why submitForm is called only
     * from inside that callback.
     */
    var licensePath: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_supplier_settlement
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Uses dark icons on white bars, and marks the top RelativeLayout as the title bar so it
        // sits below the status bar.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(findViewById<RelativeLayout>(R.id.top)).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleTv).text = "供应商入驻"
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }

        findViewById<TextView>(R.id.companyTypeTv).setOnSingleClickListener {
            // The callback stores the chosen id and shows its name, and validation later checks
            // that shown text rather than the id.
            CompanyTypeDialog(this) { id, name ->
                companyTypeId = id
                findViewById<TextView>(R.id.companyTypeTv).text = name
            }.show()
        }

        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener {
            validateAndSubmit()
        }

        // The adapter starts empty, and maxCount 1 limits the list to one license photo; the
        // album's setCount reuses the same value.
        adapter = AddImageAdapter(baseContext, arrayListOf())
        adapter.maxCount = 1
        // Lays the picked images out four to a row, with the matching four-span spacing
        // decoration.
        val girdLayoutManager = GridLayoutManager(baseContext, 4)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = girdLayoutManager
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(
            GridSpacingItemDecoration(4, 10, true))
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // Sends add, remove and preview taps from the adapter to onItemAction.
        adapter.setOnItemClickListener(this)
    }

    override fun initData() {}
    /**
     * Runs the checks in order, and the first failure shows its toast and returns, so only one
     * message appears per tap. The phone number is checked for emptiness first and then for format
     * with AppUtils.isPhoneNumber.
     */
    private fun validateAndSubmit() {
        if (findViewById<TextView>(R.id.companyTypeTv).text.toString().isEmpty()) {
            ToastUtils.showToast("请选择公司类型")
            return
        }
        if (findViewById<EditText>(R.id.companyName).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入公司名称")
            return
        }
        if (findViewById<EditText>(R.id.categoryTv).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入主营类目")
            return
        }
        if (findViewById<EditText>(R.id.brandNameTv).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入主营品牌")
            return
        }
        if (findViewById<EditText>(R.id.contractName).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入联系人姓名")
            return
        }
        if (findViewById<EditText>(R.id.phoneEd).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入联系人电话")
            return
        }
        if (!AppUtils.isPhoneNumber(findViewById<EditText>(R.id.phoneEd).text.toString())) {
            ToastUtils.showToast("请输入正确的联系人电话")
            return
        }
        if (findViewById<EditText>(R.id.addrEdit).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入联系地址")
            return
        }
        if (findViewById<EditText>(R.id.introduce).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入公司介绍")
            return
        }
        // the license path is only known after the upload below, so check the picked photo
        if (adapter.photos.isNullOrEmpty()) {
            ToastUtils.showToast("请选择营业执照")
            return
        }
        // Passes the selected photos to the upload dialog, which returns the uploaded path; the
        // form is submitted only after that path arrives.
        UploadDialog(this, "", adapter.photos) {
            LogUtils.logDebug("TAG-->>", "path=$it")
            licensePath = it
            submitForm()
        }.show()
    }

    private fun submitForm() {
        // Reads every field again at call time, so any edits made while the upload ran are sent.
        // On success the screen shows a toast and closes, with the loading dialog displayed during
        // the request.
        apiService().getSupplierApi(
            companyTypeId,
            findViewById<EditText>(R.id.companyName).text.toString(),
            findViewById<EditText>(R.id.categoryTv).text.toString(),
            findViewById<EditText>(R.id.brandNameTv).text.toString(),
            findViewById<EditText>(R.id.contractName).text.toString(),
            findViewById<EditText>(R.id.phoneEd).text.toString(),
            findViewById<EditText>(R.id.addrEdit).text.toString(),
            findViewById<EditText>(R.id.introduce).text.toString(),
            licensePath).subscribeCallback(
            this,
            getLoadingDialog()) {
            ToastUtils.showToast("提交成功,等待审核")
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to a successful result for request 1001, the code passed to start() in
        // onItemAction.
        if (RESULT_OK == resultCode && requestCode == 1001) {
            photos = data?.getParcelableArrayListExtra("keyOfEasyPhotosResult")!!
            // Clears the adapter before adding the new selection, so the list shows only the
            // latest pick.
            adapter.clearItems()
            adapter.photos?.addAll(this.photos)
        }
    }

    /**
     * Type 1 opens the album, type 2 removes the item at position, and type 3 opens the preview.
     */
    override fun onItemAction(type: Int, position: Int) {
        when (type) {
            1 -> {
                // setSelectedPhotos pre-checks the current picks in the album, and setCount caps
                // the selection at maxCount.
                EasyPhotos.createAlbum(
                    this,
                    true,
                    false,
                    GlideEngine).setFileProviderAuthority("com.huantansheng.easyphotos.demo.fileprovider") //自定义provider的名称
                    .setPuzzleMenu(false)
                    .setCount(adapter.maxCount)
                    .setSelectedPhotos(adapter.photos)
                    .start(1001)
            }

            2 -> {
                adapter.removeItem(position)
            }

            3 -> {
                //预览
                val arrayList = photos.map { it.path }.toCollection(ArrayList())
                val mBundle = Bundle()
                mBundle.putStringArrayList("imageUrls", arrayList)
                mBundle.putInt("position", position)
                val intent = Intent(this, MultiPreviewActivity::class.java)
                    .apply { putExtras(mBundle) }
                startActivity(intent)
            }
        }
    }
}
