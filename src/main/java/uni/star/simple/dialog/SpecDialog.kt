/*
 * Shows a bottom-sheet dialog where the user picks one value per spec group, sees the image, name,
 * price and stock of the matching goods item, sets a quantity, and then buys, adds to the cart or
 * hands the chosen item back. onCreate preselects values: in cart mode it checks the ids in the
 * spec string of the goods matching goodsId, otherwise it checks the first value of each group.
 * Each adapter click runs onSpecClick, which rebuilds the checked-id string and looks up the goods
 * item to update goodsId, stock and the views. The dialog's fields goodsId, quantity, stock and
 * saleMode carry state between these steps and the button handlers.
 */
package uni.star.simple.dialog

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.ui.LoadingDialog
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CreateOrderBean
import uni.star.simple.net.bean.SpecBean
import uni.star.simple.net.bean.SpecListBean
import uni.star.simple.ui.activity.home.buy.ConfirmOrderActivity
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.adapter.SpecAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager
import uni.star.simple.weight.CommonShapeButton

/**
 * A goodsId of -1 means no goods item is chosen yet. An isCart of true or null opens the dialog in
 * cart mode, and false opens it in purchase mode.
 */
class SpecDialog(
    private val activity: FragmentActivity,
    private val specBean: SpecBean?,
    private val productId: Int?,
    private val productType: String?,
    private val isCart: Boolean? = false,
    private var goodsId: Int? = -1,
    private val goodsPrice: String? = null,
    private val goodsStorage: String? = null,
    private val successFun: ((Int) -> Unit)? = null,
) : BaseDialog(activity, R.style.BottomStyleDialog), SpecAdapter.OnSpecClickListener,
    ViewClickListener {


    /**
     * Passed to subscribeCallback while the cart request runs.
     */
    private val loadingDialog by lazy {
        LoadingDialog(activity)
    }

    private val adapter by lazy {
        SpecAdapter()
    }
    /**
     * Starts at 1. The minus button never takes it below 1, and the plus button and spec changes
     * keep it at or below a known stock.
     */
    var quantity: Int? =1
    /**
     * Comes from the selected goods item's goodsStorage. A value of 0 blocks buying, adding to the
     * cart and incrementing. A null value sets no limit.
     */
    var stock: Int? =0

    /**
     * Sent as goodsType in the order bean and set from productType in onCreate. It stays 3 when
     * productType matches no branch.
     */
    var saleMode: Int? = 3

    @SuppressLint("CheckResult")
    private fun addToCart(goodsId: Int?, goodsNum: Int?) {
        // The third argument is the constant 3, whatever saleMode is. On success it refreshes the
        // cart count through the event bus, shows a toast, invokes successFun with -1 and closes
        // the dialog.
        apiService().getAddCartApi(goodsId, goodsNum, 3, productId).subscribeCallback(
            context,
            loadingDialog
        ) {
            LiveEventBus.get<Any>("bus_key_refresh_cart_num").post(null)
            ToastUtils.showToast("加入购物车成功")
            successFun?.invoke(-1)
            dismiss()
        }
    }

    /**
     * For example, "12_34" becomes ["12", "34"], the same format as the goods spec strings.
     */
    private fun splitSpec(string: String): List<String> {
        return string.split("_")
    }

    // Drops the trailing "_" left by the id concatenation
    private fun joinSpecIds(string: StringBuffer): String {
        // For example, "12_34_" becomes "12_34". An empty buffer has no "_", so it comes back as
        // "".
        if (string.lastIndexOf("_") != -1)
            return string.substring(0, string.length - 1)
        return string.toString()
    }

    /**
     * Builds the selection from the check flags in adapter.data, in group order. For example,
     * checked ids 12 in the first group and 34 in the second give "12_34_", which is trimmed to
     * "12_34" and compared with each goods spec.
     */
    override fun onSpecClick(item: SpecListBean?) {
        var stringBuffer = StringBuffer()
        adapter.data.indices.forEach { i ->
            adapter.data[i]?.values!!.indices.forEach { i1 ->
                if (adapter.data[i]?.values!![i1]?.check == true)
                    stringBuffer.append("${adapter.data[i]?.values!![i1]?.id}_")
            }
        }
        // Only a full string match counts, so a partial selection matches no goods item and leaves
        // goodsId, stock and the views unchanged.
        specBean?.goodsList!!.forEach { spec ->
            if (joinSpecIds(stringBuffer) == spec?.spec) {
                goodsId = spec?.goodsId
                ImageLoader.loadRounded(spec?.goodsImage, findViewById(R.id.image), 5f)
                findViewById<TextView>(R.id.titleTv).text = spec?.goodsName
                // For exchange products the price text is not replaced when the spec changes.
                if ("exChangeProduct" != productType) {
                    findViewById<TextView>(R.id.price).text =
                        AppUtils.createDecimalSpan(spec?.goodsPrice)
                }
                findViewById<TextView>(R.id.goodsStorageTv).text = "库存" + spec?.goodsStorage
                stock = spec?.goodsStorage
                // Clamps the quantity to a positive stock. For example, quantity 5 with a new
                // stock of 3 becomes 3. A stock of 0 leaves the quantity as it is, and the buttons
                // then refuse to go on.
                if (stock != null && stock!! > 0 && quantity!! > stock!!) {
                    quantity = stock
                    findViewById<TextView>(R.id.num).text = quantity.toString()
                }
            }
        }


    }

    /**
     * The check flags are set on the specList objects before adapter.setList, so the list opens
     * with the preselection already shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_spec)
        // Full width, pinned to the bottom, with the content behind dimmed.
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        findViewById<ImageView>(R.id.plusTv).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.reduceTv).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.addCart).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.buy).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.buy2).setOnSingleClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        specBean?.apply {
            if (goodsList!!.isNotEmpty()) {
                // A null isCart also takes this branch.
                if (isCart != false) {
                    var spec = ""
                    for (goods in goodsList!!) {
                        // If no goods item has the current goodsId, spec stays empty, nothing is
                        // preselected and the views keep their layout defaults.
                        if (goodsId == goods?.goodsId) {
                            ImageLoader.loadRounded(
                                goods?.goodsImage,
                                findViewById(R.id.image),
                                5f
                            )
                            findViewById<TextView>(R.id.titleTv).text = goods?.goodsName
                            findViewById<TextView>(R.id.price).text =
                                AppUtils.createDecimalSpan(goods?.goodsPrice)
                            findViewById<TextView>(R.id.goodsStorageTv).text =
                                "库存" + goods?.goodsStorage
                            findViewById<TextView>(R.id.num).text = quantity.toString()
                            stock = goods?.goodsStorage
                            spec = goods?.spec!!
                            break
                        }
                    }
                    // For each id in the spec string, each group checks the first value whose id
                    // equals it. The break only leaves the loop over that group's values.
                    if (spec.isNotEmpty()) {
                        for (index in splitSpec(spec).indices) {
                            for (specItem in specList!!) {
                                for (itemIndex in specItem?.values!!.indices) {
                                    if (splitSpec(spec)[index] == specItem.values!![itemIndex]?.id.toString()) {
                                        specItem.values!![itemIndex]?.check = true
                                        break
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // Purchase mode starts from the first goods item and checks the first value of
                    // each non-empty group.
                    goodsId = goodsList!![0]?.goodsId
                    ImageLoader.loadRounded(
                        goodsList!![0]?.goodsImage,
                        findViewById(R.id.image),
                        5f
                    )
                    findViewById<TextView>(R.id.titleTv).text = goodsList!![0]?.goodsName
                    findViewById<TextView>(R.id.goodsStorageTv).text =
                        "库存" + goodsList!![0]?.goodsStorage
                    findViewById<TextView>(R.id.num).text = quantity.toString()
                    stock = goodsList!![0]?.goodsStorage
                    if (specList!!.isNotEmpty()) {
                        specList!!.indices.forEach { it ->
                            if (specList!![it]?.values!!.size > 0) {
                                specList!![it]?.values!![0]?.check = true
                            }
                        }
                    }
                }
            }
        }

        // Non-null constructor values replace the price and stock text set above. goodsPrice is
        // shown as plain text, not through createDecimalSpan.
        if (!goodsPrice.isNullOrEmpty()) {
            findViewById<TextView>(R.id.price).text = goodsPrice
        }

        if (goodsStorage != null) {
            findViewById<TextView>(R.id.goodsStorageTv).text = "库存" + goodsStorage
        }

        adapter.setList(specBean?.specList)
        adapter.setOnClickListener(this)
        // Every action view is hidden first, and the branch for productType then shows what it
        // needs. An unknown type leaves them all hidden. No branch here shows addCart.
        findViewById<CommonShapeButton>(R.id.addCart).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.numLayout).visibility = View.GONE
        findViewById<CommonShapeButton>(R.id.buy).visibility = View.GONE
        findViewById<CommonShapeButton>(R.id.buy2).visibility = View.GONE
        // Maps each product type to saleMode: defaultProduct 3, videoProduct 2, liveProduct 1,
        // giftProduct 4, exChangeProduct 5.
        when (productType) {

            "defaultProduct" -> {
                if (isCart == false) {
                    findViewById<ConstraintLayout>(R.id.numLayout).visibility = View.VISIBLE
                    findViewById<CommonShapeButton>(R.id.buy2).visibility = View.VISIBLE
                } else {
                    findViewById<CommonShapeButton>(R.id.buy).text = "修改"
                }
                saleMode = 3
            }

            "videoProduct" -> {
                findViewById<CommonShapeButton>(R.id.buy2).visibility = View.VISIBLE
                saleMode = 2
            }

            "liveProduct" -> {
                findViewById<ConstraintLayout>(R.id.numLayout).visibility = View.VISIBLE
                findViewById<CommonShapeButton>(R.id.buy2).visibility = View.VISIBLE
                saleMode = 1
            }

            "giftProduct" -> {
                findViewById<CommonShapeButton>(R.id.buy2).visibility = View.VISIBLE
                saleMode = 4
            }

            "exChangeProduct" -> {
                findViewById<CommonShapeButton>(R.id.buy2).visibility = View.VISIBLE
                saleMode = 5
            }

        }
    }

    /**
     * Only delegates to the base handler.
     */
    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    /**
     * Finds the clicked button by comparing it with each view looked up by id.
     */
    override fun onSingleClick(v: View) {
        if (v == findViewById<CommonShapeButton>(R.id.buy)||v==findViewById<CommonShapeButton>(R.id.buy2)) {
            // -1 means no spec has been chosen yet. A null goodsId passes this check.
            if (goodsId != null) {
                if (goodsId==-1) {
                    ToastUtils.showToast("请选择商品规格")
                    return
                }
            }
            if (stock != null) {
                if (stock==0) {
                    ToastUtils.showToast("库存不足")
                    return
                }
            }

            // goodsStorage is a string, so only the exact text "0" stops here.
            if (goodsStorage != null) {
                if (goodsStorage=="0") {
                    ToastUtils.showToast("库存不足")
                    return
                }
            }

            // Purchase mode sends a one-item order list as the "array" extra, together with
            // productType, to ConfirmOrderActivity. Cart mode returns the chosen goodsId to the
            // caller and throws if it is null.
            if (isCart == false) {
                val array = ArrayList<CreateOrderBean>()
                array.add(
                    CreateOrderBean(
                        goodsId = goodsId,
                        goodsNum = quantity,
                        goodsType = saleMode,
                        id = productId
                    )
                )
                context.startActivity(
                    Intent(context, ConfirmOrderActivity::class.java).putExtra(
                        "array",
                        array
                    ).putExtra("productType", productType)
                )
            } else {
                successFun?.invoke(goodsId!!)
            }
            // Closes the dialog after both the purchase and the cart paths.
            dismiss()
        } else if (v == findViewById<ImageView>(R.id.plusTv)) {
            // With a known stock of 0, quantity does not change.
            if (stock != null) {
                if (stock==0) {
                    ToastUtils.showToast("库存不足")
                    return
                }
            }
            // Caps quantity at stock. For example, with quantity 3 and stock 3, it stays 3 and
            // shows a toast. A null stock sets no cap.
            quantity = if (stock == null || quantity!! < stock!!) quantity?.plus(1) else {
                ToastUtils.showToast("购买数量不能超过商品库存")
                quantity
            }
            findViewById<TextView>(R.id.num).text = quantity.toString()
        } else if (v == findViewById<CommonShapeButton>(R.id.addCart)) {
            if (goodsId != null) {
                if (goodsId==-1) {
                    ToastUtils.showToast("请选择商品规格")
                    return
                }
            }
            if (stock != null) {
                if (stock==0) {
                    ToastUtils.showToast("库存不足")
                    return
                }
            }
            // Checked after the selection and stock checks. It opens the login screen and leaves
            // the dialog open.
            if (!LoginManager.isLoggedIn()) {
                context.startActivity(Intent(context, LoginActivity::class.java))
                return
            }
            addToCart(goodsId, quantity)
        } else if (v == findViewById<ImageView>(R.id.reduceTv)) {
            // For example, 2 becomes 1, and 1 stays 1.
            quantity =
                if (quantity!! > 1) quantity?.minus(1) else quantity
            findViewById<TextView>(R.id.num).text = quantity.toString()


        }
    }
}
