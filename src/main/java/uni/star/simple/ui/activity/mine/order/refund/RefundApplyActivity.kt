/*
 * Collects a refund or return request for one order and posts it to the server as a JSON body.
 * Intent extras decide the path: with a "list" extra the goods and amount arrive pre-filled and
 * submission goes to updateRefundState; without it, a single goodsId is used, the reasons and
 * default amount are fetched, and submission goes to updateRefundGoods. initData relies on
 * refundType and goodsList, which initView reads from the intent. Photos picked with EasyPhotos
 * fill imageAdapter, and an UploadDialog turns them into the picInfo value before submitting. Each
 * success posts an order-refresh event, opens RefundDetailActivity and closes this screen.
 */
package uni.star.simple.ui.activity.mine.order.refund

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.android.synthetic.main.activity_refund_apply.*

import okhttp3.RequestBody.Companion.toRequestBody

import uni.star.simple.R
import uni.star.simple.dialog.RefundReasonDialog
import uni.star.simple.dialog.UploadDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.RefundGoodsBean
import uni.star.simple.net.bean.RefundreasonBean
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.ui.adapter.AddImageAdapter
import uni.star.simple.ui.adapter.RefundGoodsAdapter
import uni.star.simple.util.DecimalTextWatcher
import uni.star.simple.util.GlideEngine
import uni.star.simple.util.LoginManager
import uni.star.simple.weight.GridSpacingItemDecoration

/**
 * 退款申请
 */
class RefundApplyActivity : BaseActivity(), TextWatcher, AddImageAdapter.OnItemClickListener {
    /**
     * Read from the intent only when there is no "list" extra; otherwise it stays 0.
     */
    var goodsId = 0
    /**
     * 1 hides the reason row and locks the amount field, 2 shows and unlocks them; it is also sent
     * as returnType.
     */
    var refundType = 0
    private lateinit var imageAdapter: AddImageAdapter
    /**
     * Stays null until requestRefundReason answers, and the reason dialog will not open while it
     * is null.
     */
    var refundReasonBean: RefundreasonBean? = null
    /**
     * Enforced in afterTextChanged, which also drives the counter text.
     */
    private val maxTextLength = 250
    /**
     * Defaults to "0" unless a "pintuan_price" extra is given; it is passed on to the goods
     * adapter and to the detail screen.
     */
    var pintuanPrice: String? = "0"
    var orderSn: String? = ""
    /**
     * -1 means no reason was picked: submitRefundGoods blocks on it unless an "amount" extra
     * exists, and sends an empty reason for it.
     */
    var reasonId: Int? = -1
    /**
     * Either replaced by the intent's list or appended to by addRefundGoodsFromReason.
     */
    var goodsList = ArrayList<RefundGoodsBean>()
    private var photoList = ArrayList<Photo>()
    private val goodsAdapter: RefundGoodsAdapter by lazy { RefundGoodsAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_refund_apply
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initData() {
        when (refundType) {
            1 -> {
                reasonLayout.visibility = View.GONE
                refundAmontTv.isEnabled = false
            }
            2-> {
                reasonLayout.visibility = View.VISIBLE
                refundAmontTv.isEnabled = true
            }
            else -> {}
        }
        // Checked after the when block, so a "reson" extra shows the reason row even for
        // refundType 1.
        if (intent.hasExtra("reson")){
            reasonLayout.visibility = View.VISIBLE
        }
        // With a list, goods and amount come from the intent and no request is made; otherwise the
        // server reply supplies the reasons, the amount and the single goods row.
        if (intent.hasExtra("list")){
            goodsAdapter.setList(goodsList)
            if(intent.hasExtra("amount")){
                refundAmontTv.setText(intent.getStringExtra("amount"))
            }
        }else{
            //请求退款原因
            requestRefundReason()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text = "退款申请"
        orderSn = intent.getStringExtra("orderSn")
        refundType = intent.getIntExtra("refundType", 0)
        if (!intent.hasExtra("list"))
            goodsId = intent.getIntExtra("goodsId", 0)
        else
            goodsList = intent.getSerializableExtra("list") as ArrayList<RefundGoodsBean>
        if (intent.hasExtra("pintuan_price"))
            pintuanPrice = intent.getStringExtra("pintuan_price")
        ivBack.setOnSingleClickListener { finish() }
        // Picking a reason in the dialog stores its id for submission and shows its text.
        refundReason.setOnSingleClickListener {
            if (refundReasonBean == null) return@setOnSingleClickListener
            if (refundReasonBean?.reasonList!!.isEmpty()) return@setOnSingleClickListener

            RefundReasonDialog(this, refundReasonBean?.reasonList) {
                reasonId = it?.reasonId
                refundReason.text = it?.reasonInfo
            }.show()
        }

        submit.setOnSingleClickListener {
            //提交退款或退货
            if (intent.hasExtra("list")) {
                // Without photos the request goes out at once with no picInfo; with photos the
                // upload dialog runs first and its callback value, as a string, becomes the path.
                if (imageAdapter.photos.isNullOrEmpty()) {
                    submitRefundState("")
                } else {
                    val dialog = UploadDialog(this, "", imageAdapter.photos) {
                        LogUtils.logDebug("TAG-->>", "path=$it")
                        submitRefundState(it.toString())
                    }
                    dialog.show()
                }
            } else {
                if (imageAdapter.photos.isNullOrEmpty()) {
                    submitRefundGoods("")
                } else {
                    val dialog = UploadDialog(this, "", imageAdapter.photos) {
                        LogUtils.logDebug("TAG-->>", "path=$it")
                        submitRefundGoods(it.toString())
                    }
                    dialog.show()
                }
            }
        }
        // The activity is its own watcher for the message box; the amount field gets a separate
        // DecimalTextWatcher below.
        refundReasonEd.addTextChangedListener(this)
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = goodsAdapter.apply {
            priceText = pintuanPrice
        }

        // maxCount 9 also caps how many photos the album lets the user pick.
        imageAdapter = AddImageAdapter(baseContext, ArrayList<Photo>()).apply {
            maxCount = 9
        }
        picListView.layoutManager = GridLayoutManager(baseContext, 4)
        picListView.addItemDecoration(GridSpacingItemDecoration(4, 10, true))
        picListView.adapter = imageAdapter
        imageAdapter.setOnItemClickListener(this)
        refundAmontTv.addTextChangedListener(
            DecimalTextWatcher(
                refundAmontTv,
                99,
                2
            )
        )
    }

    /**
     * Unlike submitRefundGoods, it checks neither the amount nor the reason, and sends only the
     * order number, message and pictures.
     */
    private fun submitRefundState(path: String?) {
        val jo = JSONObject()
        jo["orderSn"] = orderSn
        jo["buyerMessage"] = refundReasonEd.text.toString()
        // An empty upload result is sent as null rather than as an empty string.
        jo["picInfo"] = if (path.isNullOrEmpty()) null else path
        apiService().updateRefundState(
            jo.toJSONString().toRequestBody(LoginManager.jsonMediaType)
        ).subscribeCallback(this) {
            //刷新订单列表
            LiveEventBus.get<Any>("bus_key_refresh_order").post(null)
            val intent = Intent(baseContext, RefundDetailActivity::class.java)
                .putExtra("refundId", it.data.toString())
                .putExtra("refundType", "1")
                .putExtra("pintuan_price",pintuanPrice)
            startActivity(intent)
            // Finishing here means pressing back on the detail screen does not return to this
            // form.
            finish()
        }

    }

    /**
     * 提交退款申请
     */
    private fun submitRefundGoods(path: String?) {
        // The amount is checked first, so with both fields empty only the amount toast appears.
        if (refundAmontTv.text.toString().isEmpty()) {
            ToastUtils.showToast("请输入退款金额")
            return
        }
        if (!intent.hasExtra("amount") && reasonId == -1) {
            ToastUtils.showToast("请选择退款原因")
            return
        }
        val jo = JSONObject()
        jo["orderSn"] = orderSn
        jo["buyerMessage"] = refundReasonEd.text.toString()
        jo["orderGoodsId"] = goodsId
        jo["picInfo"] = if (path.isNullOrEmpty()) null else path
        // Sends the numeric id when one was chosen, else an empty string.
        jo["reason"] = if (reasonId == -1) "" else reasonId
        jo["refundAmount"] = refundAmontTv.text.toString()
        jo["returnType"] = refundType
        apiService().updateRefundGoods(
            jo.toJSONString().toRequestBody(LoginManager.jsonMediaType)
        ).subscribeCallback(this) {
            //刷新订单列表
            LiveEventBus.get<Any>("bus_key_refresh_order").post(null)
            val intent = Intent(baseContext, RefundDetailActivity::class.java)
                .putExtra("refundId", it.data.toString())
                .putExtra("refundType", "2")
                .putExtra("pintuan_price",pintuanPrice)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Its only caller is the path without a "list" extra, where goodsId was read from the intent.
     */
    private fun requestRefundReason() {
        apiService().getRefundreason(goodsId, orderSn)
            .subscribeCallback(this) {
                refundReasonBean = it.data
                addRefundGoodsFromReason()
            }
    }

    private fun addRefundGoodsFromReason() {
        if (refundReasonBean == null) return
        // The paid price of the goods becomes the default refund amount, which the user may edit
        // when refundType is 2.
        refundAmontTv.setText(refundReasonBean?.goodsPayPrice)
        val refundGoodsBean = RefundGoodsBean(
            refundReasonBean?.goodsId,
            refundReasonBean?.goodsImage,
            refundReasonBean?.goodsName,
            refundReasonBean?.goodsNum,
            refundReasonBean?.goodsPrice,
            refundReasonBean?.goodsSpec,
            orderSn
        )
        goodsList.add(refundGoodsBean)
        goodsAdapter.setList(goodsList)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Text over the limit is cut at the end; pasting to 260 characters deletes the last 10,
        // and the delete calls this method again with length 250.
        if (s!!.length > maxTextLength) s.delete(maxTextLength, s.length)
        textNum.text = "${s.length}/$maxTextLength"
    }

    /**
     * type 1 opens the album, 2 removes the photo at position, 3 previews all photos starting at
     * position.
     */
    override fun onItemAction(type: Int, position: Int) {
        when (type) {
            1 -> {
                // Passing the current photos preselects them, so the album returns the whole new
                // selection, which comes back to onActivityResult under request code 1001.
                EasyPhotos.createAlbum(
                    this,
                    true,
                    false,
                    GlideEngine  //参数是个ImageEngine接口 第三方图片加载引擎
                )
                    .setFileProviderAuthority("com.huantansheng.easyphotos.demo.fileprovider")
                    .setPuzzleMenu(false)
                    .setCount(imageAdapter.maxCount)
                    .setSelectedPhotos(imageAdapter.photos)
                    .start(1001)
            }
            2 -> {
                imageAdapter.removeItem(position)
            }
            3 -> {
                // The preview screen receives file paths, not Photo objects, plus the tapped
                // index.
                val list = ArrayList<String>()
                for (photo in imageAdapter.photos.orEmpty()) {
                    list.add(photo.path)
                }
                val bundle = Bundle()
                bundle.putStringArrayList(
                    "imageUrls",
                    list
                )
                bundle.putInt("position", position)
                val intent = Intent(this, MultiPreviewActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful album result is handled; a cancel leaves the current photos as they
        // are.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            val resultPhotos: ArrayList<Photo> = data?.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")!!
            // photoList keeps the latest album result.
            photoList = resultPhotos
            // Clearing before adding makes the album result replace the old selection instead of
            // adding to it.
            imageAdapter.clearItems()
            imageAdapter.photos?.addAll(photoList)
            return
        }
    }
}
