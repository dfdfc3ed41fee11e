/*
 * Shows the user's 星选入驻 submissions in a pull-to-refresh list and lets them start a new
 * submission. Every refresh runs through onRefresh to loadSettlementList, whether it is pulled by
 * the user, started on entry or triggered by the bus_key_refresh_xingstar_list event.
 * loadSettlementList fetches the list and switches between the list and the empty layout. The
 * bottom button always opens StarOneActivity; only its label changes with whether any entries came
 * back.
 */
package uni.star.simple.ui.activity.mine.settled

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_star_settlement.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.StarSettlementAdapter
import uni.star.simple.util.AppUtils

//星选入驻

class StarSettlementActivity :BaseActivity(),
    OnRefreshListener {
    /**
     * Created on first access and bound to the RecyclerView in initData; loadSettlementList
     * replaces its contents on each successful fetch.
     */
    private val adapter by lazy { StarSettlementAdapter() }
    override fun getLayoutId(): Int = uni.star.simple.R.layout.activity_star_settlement

    override fun initImmersionBar(mImmersionBar: ImmersionBar) {
        super.initImmersionBar(mImmersionBar)
        mImmersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        recyclerview.layoutManager = LinearLayoutManager(baseContext)
        recyclerview.adapter = adapter
        // Starts the first load by firing the refresh listener registered in initView, so that
        // listener must already be set when this runs.
        smartrefreshLayout.autoRefresh()
        // Tied to this activity's lifecycle; StarSettlementDetailActivity posts this key after a
        // submission is cancelled, so the list reloads after a cancellation.
        LiveEventBus.get<Any>("bus_key_refresh_xingstar_list").observe(this) {
            smartrefreshLayout.autoRefresh()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        nextTv.setOnSingleClickListener {
            startActivity(Intent(baseContext,StarOneActivity::class.java))
        }
        ivBack.setOnSingleClickListener {
           finish()
        }
        titleTv.text="星选入驻"
        nextTv.setTextColor(ContextCompat.getColor(baseContext,R.color.color_33))

        smartrefreshLayout.setOnRefreshListener(this)

        // loadSettlementList requests no pages, so only pull-to-refresh is enabled and load-more
        // is turned off.
        smartrefreshLayout.setEnableLoadMore(false)
    }





    /**
     * Both callbacks must call finishRefresh, otherwise the refresh header keeps spinning; any
     * exception while updating the views is only printed.
     */
    private  fun loadSettlementList(){
        apiService().getStarSaveListApi().subscribeCallback(this, onError={
            try {
                // A failed request is shown the same way as an empty list, with the same image and
                // message.
                emptyLayout.visibility=View.VISIBLE
                recyclerview.visibility=View.GONE
                smartrefreshLayout.finishRefresh()
                AppUtils.setEmptyView(this,emptyTv,uni.star.simple.R.mipmap.no_order, uni.star.simple.R.string.empty_no_xingstar)
            }catch (e:java.lang.Exception){
                e.printStackTrace()
            }

        }, onNext = {
            try {
                // A null list is treated the same as an empty one.
                val list = it.list.orEmpty()
                if (list.isEmpty()){
                    emptyLayout.visibility=View.VISIBLE
                    AppUtils.setEmptyView(this,emptyTv,
                        uni.star.simple.R.mipmap.no_order, uni.star.simple.R.string.empty_no_xingstar
                    )
                    recyclerview.visibility=View.GONE
                }else{
                    emptyLayout.visibility=View.GONE
                    recyclerview.visibility=View.VISIBLE
                }
                smartrefreshLayout.finishRefresh()
                adapter.setList(it.list)
                // Checked after setList so the label follows the adapter once this response is applied:
                // existing entries give "继续提交", none give "现在提交".
                if (adapter.itemCount>0){
                    nextTv.text="继续提交"
                }else{
                    nextTv.text="现在提交"
                }
            }catch (e:java.lang.Exception){
                e.printStackTrace()
            }

        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadSettlementList()
    }
}
