/*
 * Second step of a product entry form. It fills the text fields from the draft held in
 * LoginManager.starSaveBean, lets the user pick up to four photos, and checks every field. It
 * uploads the photos when the draft has no image path yet, then sends all draft values through
 * getStarSaveApi. On success it clears the draft, posts a list refresh event and closes. The back
 * button copies the typed text into the draft without checking it, so the fields can be filled in
 * again later.
 */
package uni.star.simple.ui.activity.mine.settled

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jeremyliao.liveeventbus.LiveEventBus
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.StarSaveBean
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.ui.adapter.AddImageAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DecimalTextWatcher
import uni.star.simple.util.DecimalUtils
import uni.star.simple.util.LoginManager
import uni.star.simple.util.GlideEngine
import uni.star.simple.dialog.UploadDialog
import uni.star.simple.weight.GridSpacingItemDecoration

/**
 * 星选入驻下一页
 */
class StarTwoActivity : BaseActivity(), AddImageAdapter.OnItemClickListener {
    /**
     * Holds the picked photos shown in the grid. Its maxCount also caps how many photos the album
     * lets the user pick.
     */
    private lateinit var adapter: AddImageAdapter
    /**
     * The latest album result. Each pick replaces it as a whole, not appends to it.
     */
    private var photos: ArrayList<Photo> = ArrayList()
    /**
     * Set from LoginManager.starSaveBean in initView. Reads and writes go through a safe call, so
     * while it is null nothing is stored and every submitted value is null.
     */
    var saveBean: StarSaveBean? = null

    /**
     * Uses dark status and navigation icons on white bars. titleBar pads the top layout so it sits
     * below the status bar.
     */
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_star_two
    }

    override fun initData() {
        // Both price fields get the same DecimalTextWatcher with the arguments 7 and 2.
        findViewById<EditText>(R.id.sell).addTextChangedListener(DecimalTextWatcher(findViewById<EditText>(R.id.sell), 7, 2))
        findViewById<EditText>(R.id.market).addTextChangedListener(DecimalTextWatcher(findViewById<EditText>(R.id.market), 7, 2))
        adapter = AddImageAdapter(baseContext, ArrayList())
        adapter.maxCount = 4
        // Uses four columns to match adapter.maxCount of 4.
        val manager = GridLayoutManager(baseContext, 4)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = manager
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(
            GridSpacingItemDecoration(
                4,
                2,
                true
            )
        ) //设置间距
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // Tapping a grid item calls back into onItemAction on this activity.
        adapter.setOnItemClickListener(this)
        // Runs after the watchers are attached, so restored prices pass through DecimalTextWatcher
        // too, because setText fires text watchers.
        fillFields()
    }

    override fun initView(savedInstanceState: Bundle?) {
        saveBean = LoginManager.starSaveBean
        // Saves the typed text into the draft with no checks, so a half-filled form can be
        // restored by fillFields. If the draft is null, the text is dropped.
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            LoginManager.starSaveBean?.apply { goodsStorageToday = findViewById<EditText>(R.id.exwarehouseNumEd).text.toString() }
            LoginManager.starSaveBean?.apply { goodsPrice = findViewById<EditText>(R.id.sell).text.toString() }
            LoginManager.starSaveBean?.apply { goodsMarketprice = findViewById<EditText>(R.id.market).text.toString() }
            LoginManager.starSaveBean?.apply { goodsSpecText = findViewById<EditText>(R.id.specRemark).text.toString() }
            LoginManager.starSaveBean?.apply { goodsCommission = findViewById<EditText>(R.id.commission).text.toString() }
            LoginManager.starSaveBean?.apply { goodsServiceCharge = findViewById<EditText>(R.id.serviceCharge).text.toString() }
            LoginManager.starSaveBean?.apply { relationName = findViewById<EditText>(R.id.contract).text.toString() }
            LoginManager.starSaveBean?.apply { relationMobile = findViewById<EditText>(R.id.phone).text.toString() }
            LoginManager.starSaveBean?.apply { goodsRemark = findViewById<EditText>(R.id.remark).text.toString() }

            finish()
        }
        findViewById<TextView>(R.id.titleTv).text = "星选商品入驻提交信息"
        findViewById<TextView>(R.id.nextTv).text = "确认提交"
        findViewById<TextView>(R.id.nextTv).setTextColor(
            ContextCompat.getColor(
                baseContext,
                R.color.color_33
            )
        )
        findViewById<TextView>(R.id.nextTv).setOnSingleClickListener {
            validateForm()
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops. The ranges are
     * inclusive: daily output 1000 to 100000000, commission 20 to 100, service charge 5 to 100.
     * For example, 999 is rejected and 1000 is accepted.
     */
    private fun validateForm() {
        if (findViewById<EditText>(R.id.exwarehouseNumEd).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入日出货量")
            return
        }
        val dailyOutput = findViewById<EditText>(R.id.exwarehouseNumEd).text.toString()
        // The daily output is parsed as a Long.
        if (dailyOutput.toLong() < 1000) {
            ToastUtils.showToast("日出货量需大于1000")
            return
        }
        if (dailyOutput.toLong() > 100000000) {
            ToastUtils.showToast("请输入正确的日出货量")
            return
        }
        if (findViewById<EditText>(R.id.sell).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入卖价")
            return
        }
        if (findViewById<EditText>(R.id.market).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入市场价")
            return
        }
        val sell = findViewById<EditText>(R.id.sell).text.toString()
        val market = findViewById<EditText>(R.id.market).text.toString()
        // Submission goes on only when DecimalUtils.compare returns exactly -1 for sell against
        // market.
        if (DecimalUtils.compare(sell, market) != -1) {
            ToastUtils.showToast("卖价需小于市场价")
            return
        }
        if (findViewById<EditText>(R.id.commission).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入达人佣金")
            return
        }
        val rebate = findViewById<EditText>(R.id.commission).text.toString()
        // For example, a commission of 19 is rejected and 20 passes. 100 passes and 101 is
        // rejected.
        if (rebate.toInt() < 20) {
            ToastUtils.showToast("达人佣金需大于20%")
            return
        }
        if (rebate.toInt() > 100) {
            ToastUtils.showToast("请输入正确的达人佣金")
            return
        }
        if (findViewById<EditText>(R.id.serviceCharge).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入服务费")
            return
        }
        val serviceCharge = findViewById<EditText>(R.id.serviceCharge).text.toString()
        // For example, 4 is rejected and 5 passes as the service charge.
        if (serviceCharge.toInt() < 5) {
            ToastUtils.showToast("服务费需大于5%")
            return
        }
        if (serviceCharge.toInt() > 100) {
            ToastUtils.showToast("请输入正确的服务费")
            return
        }
        if (findViewById<EditText>(R.id.contract).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入联系人")
            return
        }
        if (findViewById<EditText>(R.id.phone).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入联系人电话")
            return
        }
        // Phone format is decided by AppUtils.isPhoneNumber after the empty check above.
        if (!AppUtils.isPhoneNumber(findViewById<EditText>(R.id.phone).text.toString())) {
            ToastUtils.showToast("请输入正确的联系人电话")
            return
        }
        // 尚无商品图片时，先上传所选图片再提交
        if (saveBean?.goodsImage.isNullOrEmpty()) {
            // With no stored image path, at least one picked photo is needed for the upload.
            if (adapter.photos.isNullOrEmpty()) {
                ToastUtils.showToast("请选择图片")
                return
            }
            // The upload result arrives as path, which is stored as goodsImage before submitting.
            // The return below keeps submission from running before the upload finishes.
            UploadDialog(this, "", adapter.photos) { path ->
                LogUtils.logDebug("TAG-->>", "path=$path")
                saveBean?.goodsImage = path
                saveAndSubmit()
            }.show()
            return
        }
        // Reached when goodsImage is already set, for example after an upload whose submit call
        // then failed. Photos picked since then are not uploaded again.
        saveAndSubmit()
    }
    /**
     * Reads LoginManager.starSaveBean directly, not saveBean. With no draft it returns and leaves
     * every field as laid out.
     */
    private fun fillFields() {
        val save = LoginManager.starSaveBean ?: return
        // The draft is turned into JSON only for the debug log.
        val mJson = JSON.toJSON(save)
        LogUtils.logDebug("TAG-->>", "json->$mJson")

        findViewById<EditText>(R.id.exwarehouseNumEd).setText(save.goodsStorageToday)
        findViewById<EditText>(R.id.sell).setText(save.goodsPrice)
        findViewById<EditText>(R.id.market).setText(save.goodsMarketprice)
        findViewById<EditText>(R.id.specRemark).setText(save.goodsSpecText)
        findViewById<EditText>(R.id.commission).setText(save.goodsCommission)
        findViewById<EditText>(R.id.serviceCharge).setText(save.goodsServiceCharge)
        findViewById<EditText>(R.id.contract).setText(save.relationName)
        findViewById<EditText>(R.id.phone).setText(save.relationMobile)
        findViewById<EditText>(R.id.remark).setText(save.goodsRemark)
    }

    /**
     * Copies all nine text fields into the draft first, so the request and any later restore use
     * the same values. Then it passes the values from both form pages to getStarSaveApi in a fixed
     * order.
     */
    private fun saveAndSubmit() {
        saveBean?.goodsStorageToday = findViewById<EditText>(R.id.exwarehouseNumEd).text.toString()
        saveBean?.goodsPrice = findViewById<EditText>(R.id.sell).text.toString()
        saveBean?.goodsMarketprice = findViewById<EditText>(R.id.market).text.toString()
        saveBean?.goodsSpecText = findViewById<EditText>(R.id.specRemark).text.toString()
        saveBean?.goodsCommission = findViewById<EditText>(R.id.commission).text.toString()
        saveBean?.goodsServiceCharge = findViewById<EditText>(R.id.serviceCharge).text.toString()
        saveBean?.relationName = findViewById<EditText>(R.id.contract).text.toString()
        saveBean?.relationMobile = findViewById<EditText>(R.id.phone).text.toString()
        saveBean?.goodsRemark = findViewById<EditText>(R.id.remark).text.toString()

        apiService().getStarSaveApi(
            saveBean?.storeName,
            saveBean?.storePoints,
            saveBean?.gcId1,
            saveBean?.gcId2,
            saveBean?.goodsName,
            saveBean?.brandName,
            saveBean?.goodsAdvword,
            saveBean?.shipmentsTime,
            saveBean?.goodsStorageToday,
            saveBean?.goodsPrice,
            saveBean?.goodsMarketprice,
            saveBean?.goodsSpecText,
            saveBean?.goodsCommission,
            saveBean?.goodsServiceCharge,
            saveBean?.relationName,
            saveBean?.relationMobile,
            saveBean?.goodsRemark,
            saveBean?.goodsImage
        ).subscribeCallback(this@StarTwoActivity, getLoadingDialog()) {
            // Runs only in the success callback. Clearing the shared draft means a new entry
            // starts empty, while a failed submit keeps the draft and this screen open.
            LoginManager.starSaveBean = null

            // Posts null on this key. Subscribers only get a signal to refresh.
            LiveEventBus.get<Any>("bus_key_refresh_xingstar_list").post(null)
            finish()
        }
    }

    /**
     * type 1 opens the album, type 2 removes the item at position, and type 3 previews all photos
     * starting at position. Other values do nothing.
     */
    override fun onItemAction(type: Int, position: Int) {
        when (type) {
            1 -> {
                // Passes the current selection so the album can show earlier picks. The count
                // limit comes from maxCount, and request code 1001 is matched in onActivityResult.
                EasyPhotos.createAlbum(
                    this,
                    true,
                    false,
                    GlideEngine
                )
                    .setFileProviderAuthority("com.huantansheng.easyphotos.demo.fileprovider")
                    .setPuzzleMenu(false)
                    .setCount(adapter.maxCount)
                    .setSelectedPhotos(adapter.photos) //参数说明：上次已选的图片
                    .start(1001)
            }

            2 -> {
                adapter.removeItem(position)
            }

            3 -> {
                //图片预览
                val stringArrayList = arrayListOf<String?>()
                // orEmpty makes a null photo list give an empty preview list instead of failing.
                for (photo in adapter.photos.orEmpty()) {
                    stringArrayList.add(photo.path)
                }
                val bundle = Bundle()
                bundle.putStringArrayList("imageUrls", stringArrayList)
                // position indexes into imageUrls, which is built in the same order as
                // adapter.photos.
                bundle.putInt("position", position)
                val intent = Intent(this, MultiPreviewActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }


    //拿到选择的图片
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 1001 is handled. A cancelled pick leaves the grid
        // as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                // Reads the album's result list, with non-null assertions on both data and the
                // extra.
                photos = data!!.getParcelableArrayListExtra("keyOfEasyPhotosResult")!!
                // Clears the grid before adding. The album was given the earlier selection, so its
                // result is the full new selection, and appending would show duplicates.
                adapter.clearItems()
                adapter.photos?.addAll(photos)
            }
        }
    }
}
