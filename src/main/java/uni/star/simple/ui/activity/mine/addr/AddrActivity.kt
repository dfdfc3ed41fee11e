/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets them add, edit, delete or
 * set a default address. Every load goes through loadAddressList, which either fills the adapter
 * or shows an empty view. Pull-to-refresh, autoRefresh calls and events on the
 * "bus_key_refresh_address" bus key all lead back to that one load. When the screen is opened with
 * a "selectAddr" extra, tapping a row returns that address to the caller instead of doing nothing.
 */
package uni.star.simple.ui.activity.mine.addr

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_addr.*
import uni.star.simple.R
import uni.star.simple.dialog.TipDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.AddressBean
import uni.star.simple.ui.adapter.AddrAdapter
import uni.star.simple.util.AppUtils

/**
 * The activity is its own listener for refresh, single clicks, row taps and the adapter's address
 * actions, so every callback below is routed here.
 */
class AddrActivity : BaseActivity(),  com.scwang.smart.refresh.layout.listener.OnRefreshListener, AddrAdapter.OnAddressClickListener,ViewClickListener,
    com.chad.library.adapter.base.listener.OnItemClickListener {

    private val adapterLazy by lazy {AddrAdapter()}

    override fun getLayoutId(): Int =  R.layout.activity_addr

    override fun initImmersionBar(immersionBar: com.gyf.immersionbar.ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initData() {

        // Any post on this key, from any screen, reloads the list; because the activity is passed
        // as the lifecycle owner, the observer is tied to this activity's lifecycle.
        LiveEventBus.get<Any>("bus_key_refresh_address").observe(this, Observer {
            loadAddressList()
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivBack.setOnSingleClickListener(this)
        nextTv.setOnSingleClickListener(this)
        titleTv.text = "收货地址"
        nextTv.text = "新增地址"

        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setEnableAutoLoadMore(false)
        recyclerview.layoutManager = LinearLayoutManager(baseContext)
        recyclerview.adapter = adapterLazy
        adapterLazy.setOnAddressClickListener(this)
        // autoRefresh fires onRefresh, which makes the first load, so the list is fetched here
        // without a direct call to loadAddressList.
        smartrefreshLayout.autoRefresh()
        adapterLazy.setOnItemClickListener(this)

    }

    override fun onRefresh(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
        loadAddressList()
    }

    private fun loadAddressList() {
        apiService().getAddressListApi().subscribeCallback(this@AddrActivity,
            getLoadingDialog(),
            onError = {
              try {
                  // A failed request shows the same empty state as an empty list and still ends
                  // the refresh animation, so the spinner does not stay stuck.
                  emptyLayout.visibility = View.VISIBLE
                  AppUtils.setEmptyView(
                      this@AddrActivity,
                      emptyTv, R.mipmap.no_adress, R.string.empty_no_addr)
                  recyclerview.visibility = View.GONE
                  smartrefreshLayout.finishRefresh()
              }catch (e:Exception){
                  e.printStackTrace()
              }
            },
            onNext = { result ->
                try {
                // A missing list is treated the same as an empty one.
                val addresses = result.list.orEmpty()
                // Visibility of the list and the empty layout is switched together, so only one of
                // them shows; finishRefresh below runs in both branches.
                if (addresses.isEmpty()) {
                    emptyLayout.visibility = View.VISIBLE
                    AppUtils.setEmptyView(
                        this@AddrActivity,
                        emptyTv, R.mipmap.no_adress, R.string.empty_no_addr
                    )
                    recyclerview.visibility = View.GONE
                } else {
                    emptyLayout.visibility = View.GONE
                    recyclerview.visibility = View.VISIBLE
                }
                smartrefreshLayout.finishRefresh()
                adapterLazy.setList(result.list)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        )
    }


    private fun deleteAddress(id:Int) {
        // On success the list is not edited locally; autoRefresh triggers a full reload through
        // onRefresh.
        apiService().getDeleteAddress(id.toString()).subscribeCallback(this@AddrActivity,
            getLoadingDialog(),
            onNext = {
                smartrefreshLayout.autoRefresh()
            }
        )
    }

    //设置默认地址
    private fun setDefaultAddress(id:Int) {
        // Sends the flag value 1 for the chosen id, then reloads the whole list through
        // autoRefresh so the new default is shown.
        apiService().setDefaultAddress(addressId = id.toString(),addressIsDefault = 1)
            .subscribeCallback(this@AddrActivity,
                getLoadingDialog(),
                onNext = {
                  smartrefreshLayout.autoRefresh()
                }
            )
    }


    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    override fun onSingleClick(v: View) {
        if (v == ivBack) {
            finish()
        }
        else if (v == nextTv) {
            startActivity(Intent(baseContext,CreateAddrActivity::class.java))
        }
    }

    override fun onItemClick(ad: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Row taps only act in selection mode; without the "selectAddr" extra they are ignored.
        // The local intent here shadows the activity's own intent.
        if (intent.hasExtra("selectAddr")) {
            val intent =Intent()
            intent.putExtra("address",adapterLazy.getItem(position))
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    override fun onAddressAction(type: AddrAdapter.AddressAction, item: AddressBean) {
        when(type){
            AddrAdapter.AddressAction.DEFAULT->{
                // The !! throws if the item has no addressId.
                setDefaultAddress(item.addressId!!)
            }
            AddrAdapter.AddressAction.EDIT ->{
                // Opens the same screen as the nextTv button, but with the tapped item passed
                // under the "item" extra.
                startActivity(Intent(baseContext,CreateAddrActivity::class.java).putExtra("item",item))
            }
            AddrAdapter.AddressAction.DELETE ->{
                // The delete request is sent only from the dialog's right-hand confirm button; the
                // left-hand cancel button sends nothing.
                val dialog = TipDialog(this,
                    getString(R.string.tip_title),
                    "是否确认删除地址？",
                    leftStr = "取消",
                    rightStr = "确认",
                    rightFun = {
                        deleteAddress(item.addressId!!)
                    })
                dialog.show()
            }
        }
    }
}
