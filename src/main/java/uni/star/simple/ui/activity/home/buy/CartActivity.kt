/*
 * Shows a paged shopping cart of groups that each hold checked or unchecked goods, with a footer
 * holding the checked count and total price, a select-all toggle, and checkout and delete actions.
 * SmartRefreshLayout refresh and load-more both call loadCartList, which reads pageNum: refresh
 * sets it to 1, load-more raises it, and a failed load-more lowers it again. updateTotalPrice
 * recomputes selectedCount, which checkout reads, so it must run after every change to check
 * state. Deleting posts a bus event and then auto-refreshes, which reloads page 1.
 */
package uni.star.simple.ui.activity.home.buy

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import okhttp3.RequestBody.Companion.toRequestBody
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CreateOrderBean
import uni.star.simple.ui.adapter.CartAdapter
import uni.star.simple.util.LoginManager
import uni.star.simple.util.AppUtils
import uni.star.simple.weight.CommonShapeButton

/**
 * 购物车界面
 */
class CartActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Each adapter entry is a group with its own isCheck flag and a goodsList of children; price,
     * count and ids are all read from the children.
     */
    private val cartAdapter by lazy { CartAdapter() }
    /**
     * 1-based page sent to getCartListApi.
     */
    var pageNum = 1
    var pageSize = 10
    /**
     * Only toggleEditMode reads this, and it decides which footer views are visible; check state
     * is untouched.
     */
    var editMode = false
    /**
     * Valid only as of the last updateTotalPrice call; it goes stale if check state changes
     * without that call.
     */
    var selectedCount = 0
    // 更新价格
    private fun updateTotalPrice() {
        LogUtils.logDebug("TAG-->>","修改价格")
        // 计算价格
        var total: Double? = 0.0
        selectedCount=0
        cartAdapter.data.forEach {
            it?.goodsList!!.forEach { child ->
                if (child != null && child.isCheck == true) {
                    selectedCount += 1
                    LogUtils.logDebug("TAG-->>","价格："+child.goodsPrice)
                    total = total?.plus(child.goodsPrice!!.toDouble() * child.goodsNum!!)
                }
            }
        }
        // 遇到未选中的商品时重置标记并停止检查
        var isAllChecked = false
        // Each checked child sets the flag and the first unchecked one clears it and exits both
        // loops. If there are no children at all the flag stays false, so an empty cart shows the
        // unchecked icon.
        outer@ for (parent in cartAdapter.data) {
            for (child in parent?.goodsList!!) {
                if (child?.isCheck == true) {
                    isAllChecked = true
                } else {
                    isAllChecked = false
                    break@outer
                }
            }
        }
        // For example, three checked children give "去结算(3)".
        findViewById<CommonShapeButton>(R.id.confirm).text = "去结算($selectedCount)"
        if (isAllChecked){
            val checkDrawable = ContextCompat.getDrawable(baseContext, R.mipmap.ic_check_true)
            findViewById<TextView>(R.id.allSelect).setCompoundDrawablesRelativeWithIntrinsicBounds(checkDrawable, null, null, null)
        }else{
            val checkDrawable = ContextCompat.getDrawable(baseContext, R.mipmap.ic_check_false)
            findViewById<TextView>(R.id.allSelect).setCompoundDrawablesRelativeWithIntrinsicBounds(checkDrawable, null, null, null)
        }
        // Rounds to two decimals, so 28.0 becomes "28.00", before the text goes to
        // AppUtils.createDecimalSpan.
        val formattedTotal = String.format("%.2f", total!!)
        findViewById<TextView>(R.id.price).text = AppUtils.createDecimalSpan(formattedTotal)

    }
    /**
     * Flips editMode. Edit mode shows the delete button, hides checkout, total title, unit and
     * price, and relabels nextTv "完成". Leaving edit mode restores the footer and the "编辑" label.
     */
    private fun toggleEditMode() {
        editMode = !editMode
        if (editMode){
            findViewById<CommonShapeButton>(R.id.deleteTv).setVisibility(View.VISIBLE)
            findViewById<CommonShapeButton>(R.id.confirm).setVisibility(View.GONE)
            findViewById<TextView>(R.id.totalTitle).setVisibility(View.GONE)
            findViewById<TextView>(R.id.unitTv).setVisibility(View.GONE)
            findViewById<TextView>(R.id.price).setVisibility(View.GONE)
            findViewById<TextView>(R.id.nextTv).text="完成"
            findViewById<TextView>(R.id.nextTv).setTextColor(ContextCompat.getColor(baseContext, R.color.color_ff7333))
        }else{
            findViewById<CommonShapeButton>(R.id.deleteTv).setVisibility(View.GONE)
            findViewById<CommonShapeButton>(R.id.confirm).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.totalTitle).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.unitTv).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.price).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.nextTv).text="编辑"
            findViewById<TextView>(R.id.nextTv).setTextColor(ContextCompat.getColor(baseContext, R.color.color_37))
        }
    }
    // 全选状态切换
    private fun toggleAllSelect() {
        // If every item is already checked, all groups become unchecked; otherwise all groups
        // become fully checked.
        if (cartAdapter.data.size >0){
            // A group whose goodsList is null or empty counts as fully checked here. For example,
            // one group of three with one unchecked gives false, so everything becomes checked.
            val allChecked = cartAdapter.data.all { p -> p?.goodsList?.all { it?.isCheck == true } ?: true }
            cartAdapter.data.forEach { parent ->
                parent?.isCheck = !allChecked
                parent?.goodsList!!.forEach { it?.isCheck = !allChecked }
            }
            cartAdapter.notifyDataSetChanged()
            updateTotalPrice()
        }else{
            ToastUtils.showToast("购物车啥都没有~")
        }
    }
    // 结算按钮点击
    private fun checkout() {
        // Depends on selectedCount being current from updateTotalPrice.
        if (selectedCount==0){
            ToastUtils.showToast("请选择需要结算的商品")
            return
        }
        // Builds one CreateOrderBean per checked child from goodsId, goodsNum, goodsType and id.
        // Passing an ArrayList to putExtra uses the Serializable overload.
        val arr=ArrayList<CreateOrderBean>()
        cartAdapter.data.forEach {
            it?.goodsList!!.forEach { child ->
                if (child != null && child.isCheck == true) {
                    arr.add(CreateOrderBean(child.goodsId,child.goodsNum,child.goodsType,child.id))
                }
            }
        }
        startActivity(
            Intent(baseContext, ConfirmOrderActivity::class.java)
                .putExtra("array",arr)
                .putExtra("productType","defaultProduct")
        )
    }
    private fun loadCartList() {
        // On failure of page 1, shows the empty layout and hides the list. On a later page, it
        // undoes the increment from onLoadMore so the next load-more asks for the same page.
        // Exceptions thrown inside either callback are caught and printed.
        apiService().getCartListApi(pageNum,pageSize).subscribeCallback(this,onError = {
            try {
                if (pageNum == 1) {
                    findViewById<ViewGroup>(R.id.emptyLayout).setVisibility(View.VISIBLE)
                    findViewById<ViewGroup>(R.id.recyclerview).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.emptyTv).let {
                        AppUtils.setEmptyView(this, it, R.mipmap.no_search, R.string.empty_no_cart)
                    }
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                } else {
                    pageNum -= 1
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }, onNext = {
            try {
                if (pageNum == 1) {
                    // Inside the let block, it refers to the empty-text view, not the response.
                    if (it.data?.list!!.isEmpty()){
                        findViewById<ViewGroup>(R.id.emptyLayout).setVisibility(View.VISIBLE)
                        findViewById<TextView>(R.id.emptyTv).let {
                            AppUtils.setEmptyView(this, it, R.mipmap.no_search, R.string.empty_no_cart)
                        }
                        findViewById<ViewGroup>(R.id.recyclerview).setVisibility(View.GONE)
                    }else{
                        findViewById<ViewGroup>(R.id.emptyLayout).setVisibility(View.GONE)
                        findViewById<ViewGroup>(R.id.recyclerview).setVisibility(View.VISIBLE)
                    }
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    // Page 1 is handed to setList, while later pages are handed to addData.
                    cartAdapter.setList(it.data?.list)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    // Later pages are appended after the rows already shown.
                    cartAdapter.addData(it.data?.list!!)
                }
                // Load-more stays on while the adapter holds fewer rows than the reported total.
                // For example, a total of 23 with full pages of 10 keeps it on at 10 and 20 rows
                // and turns it off at 23.
                if (cartAdapter.itemCount<it.data?.total!!){
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                }else{
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                }
                // Recomputes after every successful load, since new rows may arrive already
                // checked.
                updateTotalPrice()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        })
    }
    /**
     * Joins the cartId of each checked child with commas and drops the trailing comma. Ids 5 and 9
     * give "5,9", and nothing checked gives an empty string.
     */
    private fun getCheckedCartIds(): String {
        val ids = StringBuffer()
        cartAdapter.data.forEach {
            it?.goodsList!!.forEach { child ->
                if (child != null && child.isCheck == true) {
                    ids.append("${child.cartId!!},")
                }
            }
        }
        return if (ids.isEmpty()) "" else ids.substring(0, ids.length - 1)
    }
    // 删除购物车商品
    private fun deleteCartItems(cartIds:String?) {
        // An empty string from getCheckedCartIds means nothing is checked and ends here with a
        // toast. On success the request posts bus_key_refresh_cart_num with a null payload and
        // calls autoRefresh, which runs onRefresh and reloads page 1.
        if (cartIds==null || cartIds.isEmpty()){
            ToastUtils.showToast("请选择需要删除的商品")
            return
        }
        // The comma-joined id string is sent as the raw request body, using
        // LoginManager.jsonMediaType.
        apiService().getDeleteCartApi(cartIds.toRequestBody(LoginManager.jsonMediaType))
            .subscribeCallback(this, getLoadingDialog(), onNext = {
            LiveEventBus.get<Any>("bus_key_refresh_cart_num").post(null)
            findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
        })
    }
    override fun getLayoutId() = R.layout.activity_cart

    override fun initImmersionBar(mImmersionBar: ImmersionBar) {
        super.initImmersionBar(mImmersionBar)
        // Uses dark status and navigation icons on white bars. titleBar adjusts the top view for
        // the status bar height.
        mImmersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    /**
     * Attaches the adapter and registers two bus observers bound to this activity's lifecycle.
     */
    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = cartAdapter
        // Both observers are tied to this activity's lifecycle. This reload starts again from
        // the first page.
        LiveEventBus.get<Any>("refresh_cart_data_select").observe(this){
            pageNum = 1
            loadCartList()
        }
        // Only recomputes count, select-all icon and price from current adapter state, with no
        // network call.
        LiveEventBus.get<Any>("refresh_cart_data_select2").observe(this){
            updateTotalPrice()
        }
    }

    /**
     * The refresh and load-more listeners are set before autoRefresh, so the first automatic
     * refresh reaches onRefresh and loads page 1.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleTv).text="购物车"
        findViewById<TextView>(R.id.nextTv).text="编辑"
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener { finish() }
        findViewById<CommonShapeButton>(R.id.confirm).setOnSingleClickListener { checkout() }
        findViewById<TextView>(R.id.nextTv).setOnSingleClickListener { toggleEditMode() }
        findViewById<CommonShapeButton>(R.id.deleteTv).setOnSingleClickListener { deleteCartItems(getCheckedCartIds()) }
        findViewById<TextView>(R.id.allSelect).setOnSingleClickListener { toggleAllSelect() }
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
    }

    /**
     * Raises the page before loading; if the request fails, loadCartList's error branch lowers it
     * again.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum+=1
        loadCartList()
    }

    /**
     * Restarts from page 1, and the loaded list then replaces the current rows.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum=1
        loadCartList()
    }
}
