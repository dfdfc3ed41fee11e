/*
 * Collects and submits a store certification form: license name, license number, store name and
 * id, industry, certificate type and one license photo. If a record arrives in the "item" extra,
 * bindStoreInfo fills and locks the form and shows a status icon. For a rejected record, the first
 * press of the submit button makes the form editable again, and a later press validates it.
 * Validation uploads the photo through UploadDialog, stores the returned path in licensePath, then
 * submitCertification posts a JSON body and closes the screen. The photo grid gets picks from the
 * album picker through request code 1001 and onActivityResult.
 */
package uni.star.simple.ui.activity.mine

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.android.synthetic.main.activity_small_store.*
import uni.star.simple.R
import uni.star.simple.util.LoginManager
import uni.star.simple.util.GlideEngine
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.TiktokStoreBean
import uni.star.simple.net.bean.TradeBean
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.ui.adapter.AddImageAdapter
import uni.star.simple.ui.adapter.RefundListAdapter
import uni.star.simple.dialog.IndustryDialog
import uni.star.simple.dialog.UploadDialog
import uni.star.simple.weight.GridSpacingItemDecoration

class SmallStoreActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener,
    ViewClickListener, AddImageAdapter.OnItemClickListener {

    /**
     * Record read from the "item" extra, or null for a fresh application. Its presence decides
     * which adapter the grid gets, and its rniId goes into the request body.
     */
    var storeBean: TiktokStoreBean? = null
    /**
     * Set inside the upload dialog's callback just before submitCertification reads it.
     */
    var licensePath: String? = null
    /**
     * Cached industry list. It stays null until the first successful fetch, so the first tap on
     * industryEd loads it and later taps reuse it.
     */
    var tradeList: List<TradeBean>? = null
    /**
     * Holds 1 or 14, matching radiobutton1 and radiobutton2, and is sent as certType.
     */
    var certType = 1

    /**
     * Last result list from the album picker. The preview action builds its path list from it.
     */
    private var selectedPhotos: ArrayList<Photo> = ArrayList()
    /**
     * Assigned only in initImageGrid, which runs for a new form or when a rejected record is
     * reopened. checkAndUpload and the picker read it.
     */
    private lateinit var mAdapter: AddImageAdapter
    /**
     * Shows the grid for an existing record, which is read-only.
     */
    private val refundAdapter: RefundListAdapter by lazy {
        RefundListAdapter()
    }


    override fun getLayoutId(): Int = R.layout.activity_small_store

    override fun initImmersionBar(mImmersionBar: ImmersionBar) {
        super.initImmersionBar(mImmersionBar)
        mImmersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    /**
     * bindStoreInfo branches on storeBean, which initView fills from the intent.
     */
    override fun initData() {
        val paint: TextPaint = authExplainTv.paint
        // Assigning flags replaces every flag the paint had with the underline flag alone.
        paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线

        bindStoreInfo()

    }


    override fun initView(savedInstanceState: Bundle?) {
        if (intent.hasExtra("item")) {
            storeBean = intent.getSerializableExtra("item") as TiktokStoreBean?
        }
        titleTv.text = "抖音小店授权实名"
        ivBack.setOnSingleClickListener { finish() }
        radioGroup.setOnCheckedChangeListener(this)
        submitBtn.setOnSingleClickListener(this)
        industryEd.setOnSingleClickListener(this)
        authExplainTv.setOnSingleClickListener {
            startActivity(
                Intent(
                    this,
                    OpeningProcessActivity::class.java
                )
            )
        }
    }


    /**
     * A null storeBean gives an empty editable photo grid. Otherwise the form shows the record's
     * values with every input disabled.
     */
    private fun bindStoreInfo() {

        if (storeBean == null) {
            initImageGrid()
        } else {
            recyclerview.layoutManager = GridLayoutManager(this.baseContext, 4)
            recyclerview.addItemDecoration(GridSpacingItemDecoration(4, 2, true))
            recyclerview.adapter = refundAdapter

            // A certType other than 1 or 14 leaves both radio buttons unchecked.
            if (storeBean?.certType == 1) {
                radiobutton1.isChecked = true
            } else if (storeBean?.certType == 14) {
                radiobutton2.isChecked = true
            }

            licenseTitleEd.setText(storeBean?.certName)
            cardNumEd.setText(storeBean?.certNo)
            storeNameEd.setText(storeBean?.dyShopName)
            storeIdEd.setText(storeBean?.dyShopId)
            industryEd.text = storeBean?.trade


            // The inputs stay locked until onSingleClick reopens them on resubmission.
            licenseTitleEd.isEnabled = false
            cardNumEd.isEnabled = false
            storeNameEd.isEnabled = false
            storeIdEd.isEnabled = false
            industryEd.isEnabled = false
            radiobutton1.isEnabled = false
            radiobutton2.isEnabled = false



            // Status 1 and 0 hide the submit button and show an icon. Status -1 shows the
            // rejection icon and sets the resubmit label, which onSingleClick compares against.
            // Any other status leaves the button and icon as laid out.
            when (storeBean?.status) {
                1 -> {
                    submitBtn.visibility = View.GONE
                    statueIco.visibility = View.VISIBLE
                    statueIco.setImageResource(R.mipmap.store_pass)
                }

                0 -> {
                    submitBtn.visibility = View.GONE
                    statueIco.visibility = View.VISIBLE
                    statueIco.setImageResource(R.mipmap.store_wait_pass)
                }

                -1 -> {

                    statueIco.visibility = View.VISIBLE
                    statueIco.setImageResource(R.mipmap.store_no_pass)

                    submitBtn.visibility = View.VISIBLE
                    submitBtn.text = "重新提交"
                }
            }


        }
    }

    /**
     * Caches the fetched list, then opens the picker dialog. The dialog's choice is written into
     * industryEd.
     */
    private fun requestTradeList() {
        apiService().getTradeApi().subscribeCallback(this, getLoadingDialog()) {
            tradeList = it.list
            tradeList?.let { list ->
                IndustryDialog(this@SmallStoreActivity, list) {
                    industryEd.text = it
                }.show()
            }
        }
    }
    /**
     * Builds a fresh adapter with an empty list and a one-photo limit, replacing any adapter the
     * grid had.
     */
    private fun initImageGrid() {
        mAdapter = AddImageAdapter(baseContext, ArrayList())
        mAdapter.maxCount = 1
        val layoutManager = GridLayoutManager(baseContext, 4)
        recyclerview.layoutManager = layoutManager
        // A record shown before resubmission already added a spacing decoration in bindStoreInfo.
        // This check stops a second one from doubling the gaps.
        if (recyclerview.itemDecorationCount == 0) {
            recyclerview.addItemDecoration(GridSpacingItemDecoration(4, 2, true))
        }
        recyclerview.adapter = mAdapter

        mAdapter.setOnItemClickListener(this)
    }


    /**
     * Keeps certType in step with the checked radio button. Other ids leave it unchanged.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.radiobutton1 -> {
                certType = 1
            }

            R.id.radiobutton2 -> {
                certType = 14
            }
        }
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    /**
     * Checks the fields in order and stops at the first empty one with a toast. The upload dialog
     * opens only when every field is filled and at least one photo is chosen. The check is on the
     * raw text, so a blank string of spaces passes.
     */
    private fun checkAndUpload() {
        val licenseTitle: String = licenseTitleEd.text.toString()
        if (licenseTitle.isEmpty()) {
            ToastUtils.showToast("请输入营业执照名称")
            return
        }
        val cardNum = cardNumEd.text.toString()
        if (cardNum.isEmpty()) {
            ToastUtils.showToast("请输入营业执照证件号")
            return
        }
        val storeName = storeNameEd.text.toString()
        if (storeName.isEmpty()) {
            ToastUtils.showToast("请输入抖音小店名称")
            return
        }
        val storeId = storeIdEd.text.toString()
        if (storeId.isEmpty()) {
            ToastUtils.showToast("请输入抖音小店ID")
            return
        }

        val industry = industryEd.text.toString()
        if (industry.isEmpty()) {
            ToastUtils.showToast("请选择行业")
            return
        }

        if (mAdapter.photos.isNullOrEmpty()) {
            ToastUtils.showToast("请选择营业执照")
            return
        }

        val mImgList = mAdapter.photos
        // The submission starts only from inside this callback, after the dialog hands back a
        // path.
        UploadDialog(this@SmallStoreActivity, "", mImgList) { path ->
            LogUtils.logDebug("TAG-->>", "path=$path")

            licensePath = path

            submitCertification()
        }.show()
    }

    private fun submitCertification() {

        // With a storeBean present the body carries rniId, so it points at the existing record. A
        // new application leaves it out.
        val json = JSONObject()
        storeBean?.let {
            json.put("rniId", it.rniId)
        }
        json.put("certType", certType)
        json.put("certName", licenseTitleEd.text.toString())
        json.put("certNo", cardNumEd.text.toString())
        json.put("dyShopName", storeNameEd.text.toString())
        json.put("dyShopId", storeIdEd.text.toString())
        json.put("trade", industryEd.text.toString())
        // certImgs is a one-element list holding the uploaded path.
        json.put("certImgs", arrayListOf(licensePath))


        // The body is the JSON text sent with LoginManager.jsonMediaType. The lambda shows a toast
        // and finishes the activity.
        apiService().getTiktokStoreSaveApi(
            json.toJSONString().toRequestBody(LoginManager.jsonMediaType)
        ).subscribeCallback(this, getLoadingDialog()) {
            ToastUtils.showToast("提交成功,等待审核")
            finish()
        }

    }


    override fun onSingleClick(v: View) {
        // The button's text acts as the state. The resubmit label means the form is locked, so the
        // first press unlocks it and changes the label. The next press then reaches
        // checkAndUpload.
        if (v == submitBtn) {
            if (submitBtn.text.toString() == "重新提交") {
                submitBtn.text = "提交实名"

                // Swaps the read-only adapter for an empty photo grid, so a new license photo has
                // to be chosen.
                initImageGrid()

                statueIco.visibility = View.GONE

                licenseTitleEd.isEnabled = true
                cardNumEd.isEnabled = true
                storeNameEd.isEnabled = true
                storeIdEd.isEnabled = true
                industryEd.isEnabled = true
                radiobutton1.isEnabled = true
                radiobutton2.isEnabled = true
            } else {
                checkAndUpload()
            }
        } else if (v == industryEd) {
            // Opens the dialog from the cache when there is one. Otherwise the elvis branch calls
            // requestTradeList, which opens it after loading.
            tradeList?.let { list ->
                IndustryDialog(this@SmallStoreActivity, list) {
                    industryEd.text = it
                }.show()
            } ?: requestTradeList()
        }
    }


    // type 1: pick a photo, 2: remove one, 3: preview
    override fun onItemAction(type: Int, position: Int) {
        if (type == 1) {
            // Opens the album with the current photos preselected and the count capped at maxCount
            // (1). The result comes back in onActivityResult under 1001.
            EasyPhotos.createAlbum(this, true, false, GlideEngine)
                .setFileProviderAuthority("com.huantansheng.easyphotos.demo.fileprovider")
                .setPuzzleMenu(false)
                .setCount(mAdapter.maxCount)
                .setSelectedPhotos(mAdapter.photos).start(1001)
        } else if (type == 2) {
            mAdapter.removeItem(position)
        } else if (type == 3) {
            // The preview gets the picked paths plus the tapped position, so it opens on that
            // image.
            val mImgList: MutableList<String> = ArrayList()
            for (i in selectedPhotos.indices) {
                mImgList.add(selectedPhotos[i].path)
            }
            val bundle = Bundle()
            bundle.putStringArrayList("imageUrls", mImgList as ArrayList<String>)
            bundle.putInt("position", position)
            val intent = Intent(this, MultiPreviewActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick returns here and leaves the grid unchanged.
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == 1001) {
            // The picked list replaces selectedPhotos. Clearing the adapter before addAll stops
            // the new pick being appended to the old one.
            selectedPhotos =
                data?.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")!!
            mAdapter.clearItems()
            mAdapter.photos?.addAll(selectedPhotos)
        }
    }


}
