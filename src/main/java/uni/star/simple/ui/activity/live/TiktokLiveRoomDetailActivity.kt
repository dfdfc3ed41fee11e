/*
 * Shows one live room: it loads the room's details by the liveId extra, binds the header, then
 * pages through the room's products in a two-column grid. The order is fixed: initData loads the
 * detail, binding ends with autoRefresh, and that refresh triggers the first product request,
 * which needs detail to be set. Share, copy-password and join actions need a command object that
 * is fetched once and then cached in toCommand. Follow, share, copy, join and product taps first
 * send a logged-out user to LoginActivity.
 */
package uni.star.simple.ui.activity.live

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.PreferenceStore
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import okhttp3.RequestBody.Companion.toRequestBody
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_tiktok_liveroom_detail.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.ShareBean
import uni.star.simple.net.bean.TiktokLiveRoomDetailBean
import uni.star.simple.net.bean.ToCommandBean
import uni.star.simple.ui.activity.home.produt.TiktokProductDetailActivity
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.adapter.TiktokLiveRoomProductAdapter
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager
import uni.star.simple.util.ShareHelper

class TiktokLiveRoomDetailActivity: BaseActivity(), ViewClickListener, OnRefreshListener, OnLoadMoreListener, com.chad.library.adapter.base.listener.OnItemClickListener {
    /**
     * Set only by loadLiveRoomDetail; every handler that reads it returns early while it is still
     * null.
     */
    var detail:TiktokLiveRoomDetailBean?=null
    /**
     * Cached command for the live room; it stays null until fetchToCommand gets a non-null
     * response, so each click re-requests it until then.
     */
    var toCommand:ToCommandBean?=null
    /**
     * Server cursor sent with each product request; reset to 0 on refresh and kept unchanged when
     * a response carries no lastId.
     */
    var lastId:Int=0
    /**
     * One-based page index; a failed load-more decrements it again, so the next attempt asks for
     * the same page.
     */
    var pageNum:Int=1
    var pageSize:Int=10
    var liveId:String?=""
    override fun initView(savedInstanceState: Bundle?) {

        AnalyticsTracker.trackEvent(this,"um_key_click_live_detail")
        // May be null when the extra is absent; it is passed as is to the detail request.
        liveId=intent.getStringExtra("liveId")
        ivBack.setOnSingleClickListener(this)
        followTv.setOnSingleClickListener(this)
        copyPasstv.setOnSingleClickListener(this)
        joinLiveTv.setOnSingleClickListener(this)
        shareTv.setOnSingleClickListener(this)
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        // Two products per row.
        recyclerview.layoutManager = GridLayoutManager(this, 2)
        recyclerview.adapter = productAdapter
        productAdapter.setOnItemClickListener(this)
    }


    private val productAdapter by lazy {
        TiktokLiveRoomProductAdapter()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refresh always restarts from page 1 with cursor 0, and loadProducts then replaces the
        // list instead of appending to it.
        pageNum=1;
        lastId=0;
        loadProducts();
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar
            .statusBarDarkFont(false)
            .navigationBarDarkIcon(true)
            .titleBar(ivBack).statusBarColor(R.color.color_trans).navigationBarColor(R.color.white)
    }
    override fun initData() {
        // Products are not requested here; they wait for bindLiveRoomInfo, which calls autoRefresh
        // once detail is known.
        loadLiveRoomDetail()
    }


    override fun onLastClick(v: View) {
        super<ViewClickListener>.onLastClick(v)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tiktok_liveroom_detail
    }




    override fun onSingleClick(v: View) {
        when(v){
            ivBack->{
                finish()
            }
            followTv->{
                if(!LoginManager.isLoggedIn()){
                    startActivity(Intent(baseContext,
                        LoginActivity::class.java))
                    return
                }
                    // Without detail there is no liveCollect to decide between follow and
                    // unfollow.
                    if(detail==null)return
                AnalyticsTracker.trackEvent(this,"um_key_click_live_collect")

                // 0 means not collected and 1 means collected; any other value or null does
                // nothing.
                when(detail?.liveCollect){
                    0->{
                        followLiveRoom()
                    }
                    1->{
                        unfollowLiveRoom()
                    }
                }
            }

            // Share, copy and join share the login gate. Each one then uses the cached command, or
            // fetches it with a type code that replays the same action once it arrives.
            shareTv,copyPasstv,joinLiveTv->{
                if(!LoginManager.isLoggedIn()){
                    startActivity(Intent(baseContext,
                        LoginActivity::class.java))
                    return
                }
                when(v){
                    shareTv->{
                        if(detail==null)return
                        if(toCommand!=null){
                            shareLive()
                        }else{
                            fetchToCommand(0)
                        }
                    }
                    copyPasstv->{
                        if(detail==null)return
                        if(toCommand!=null){
                            copyPassword()
                        }else{
                            fetchToCommand(1)
                        }
                    }
                    // Join does not check detail itself; fetchToCommand returns early when detail
                    // is null.
                    joinLiveTv->{
                        AnalyticsTracker.trackEvent(this,"um_key_click_live_join")
                        if(toCommand!=null){
                            jumpToDouyin()
                        }else{
                            fetchToCommand(2)
                        }

                    }
                }
                }
            }

    }
    private fun shareLive(){
        AnalyticsTracker.trackEvent(this,"um_key_click_live_share")

        // The mini-program path carries the room id, buyinId and the stored memberCode; a null
        // field is rendered as the text "null".
        val path="pages/live/room/douyinRoom?id=${detail?.id}&buyinId=${detail?.buyinId}&regcode=${PreferenceStore.getString("memberCode")}"
        val shareBean = ShareBean(detail?.authorName,detail?.authorPic,path)
        // The report request is sent from the share helper's completion callback, not straight
        // after the share dialog opens.
        ShareHelper.instance.shareMiniProgram(this,shareBean){
            requestShareInfo()
        }
    }
    private fun requestShareInfo(){
        val request = apiService()
        val observable =
            request.getTiktokShareApi(2,detail?.id,"")
        observable.subscribeCallback(
            this,
            getLoadingDialog(),false,null,null,{
                ToastUtils.showToast(it.message)
            })
    }
    private fun jumpToDouyin(){
        toCommand?:return
        // An empty deeplink means the room has no live link yet, so the user is told it has not
        // started.
        if(toCommand?.dyDeeplink.isNullOrEmpty()){
            ToastUtils.showToast("暂未开播")
            return
        }
        // The deeplink is opened only when that package is installed, so startActivity is not
        // called with a URI that no app may handle.
        if (AppUtils.isAppInstalled(this, "com.ss.android.ugc.aweme")) {
            val uri = Uri.parse(toCommand?.dyDeeplink!!)
            val intent = Intent()
            intent.data = uri
            // The intent has only a data URI, so the system picks the handler by the URI scheme.
            intent.flags =Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            ToastUtils.showToast("未安装抖音APP")
        }
    }
    private fun copyPassword(){
        AnalyticsTracker.trackEvent(this,"um_key_click_live_copy_pass")
        var password=toCommand?.dyPassword
        // An empty password is treated like an empty deeplink: the room is reported as not yet
        // live.
        if(!password.isNullOrEmpty()){
            AppUtils.copyToClipboard(this,toCommand?.dyPassword!!)
            ToastUtils.showToast("已复制到粘贴板")
        }else{
            ToastUtils.showToast("该直播间暂未开播")
        }

    }

    /**
     * Fills the header from detail, then calls autoRefresh, which runs onRefresh and so loads the
     * first product page.
     */
    private fun bindLiveRoomInfo(){
        detail?:return
        //收藏
        when(detail?.liveCollect){
            0->{
                //未收藏
                followTv.text="收藏"
                followTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        this,
                        R.mipmap.tiktok_un_follow
                    ),null,null,null)
            }
            1->{
                //已收藏
                followTv.text="已收藏"
                followTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        this,
                        R.mipmap.tiktok_follow
                    ),null,null,null)
            }
        }
        ImageLoader.loadCircle(detail?.authorPic, liveRoomIco)
        liveRoomNameTv.text=detail?.authorName

        val fans:Any

        // A count above 10000 is divided by 10000, rounded half-up to two decimals and given a "w"
        // suffix; 10000 or less is shown as a whole number.
        if(detail?.fansNum!!>10000){
            fans="${BigDecimal(detail?.fansNum!!/10000).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()}w"
        }
        else{
            fans=detail?.fansNum!!.toInt()
        }

        val online:Any
        if(detail?.onlineNum!!>10000){
            online="${BigDecimal(detail?.onlineNum!!/10000).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()}w"
        }
        else{
            online=detail?.onlineNum!!.toInt()
        }
        fansNumTv.text="粉丝数: ${fans}  |  在线观众: ${online}"
        // The animated live badge is hidden first, so it only shows when isLive is 1.
        liveing.visibility=View.GONE;
        // 1 means live and 0 means ended; other values leave the state label unchanged.
        when(detail?.isLive){
            1->{
                //直播中
                liveing.visibility=View.VISIBLE;
                liveStateTv.text="直播中"
                isLlive.background= ContextCompat.getDrawable(this,R.drawable.bg_live_state_ing)
                ImageLoader.loadWithPlaceholder(R.mipmap.live_ing, liveing)
            }
            0->{//直播结束
                liveStateTv.text="直播结束"
                isLlive.background= ContextCompat.getDrawable(this,R.drawable.bg_live_state_end)
            }
        }
        smartrefreshLayout.autoRefresh()
    }

    private fun loadLiveRoomDetail(){
        val request = apiService()
        val observable =
            request.getLiveRoomDetailApi(liveId)
        observable.subscribeCallback(
            this,
            getLoadingDialog(),false,null,null,{
                // The response data is stored even if it is null, in which case bindLiveRoomInfo
                // returns without touching the views.
                detail=it.data;
                bindLiveRoomInfo()
            })
    }
    /**
     * buyinId is sent as a JSON-typed body and must be non-null. On success the follow state is
     * changed in memory and on the button, with no reload of the detail.
     */
    private fun followLiveRoom(){

        val request = apiService()
        val observable =
            request.getFollowLiveRoomApi(
                detail?.buyinId!!.toRequestBody(
                    LoginManager.jsonMediaType
                )
            )
        observable.subscribeCallback(
            this,
            getLoadingDialog(),false,null,null,{
                // Posts a null payload on this key so other screens listening to it can refresh
                // their followed-room lists.
                LiveEventBus.get<String>("bus_key_refresh_liveroom_follow").post(null)
                detail?.liveCollect=1
                followTv.text="已收藏"
                followTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        this,
                        R.mipmap.tiktok_follow
                    ),null,null,null)
            })
    }
    /**
     * Mirror of followLiveRoom: the same body and bus event, but it sets liveCollect back to 0 and
     * shows the un-followed icon.
     */
    private fun unfollowLiveRoom(){
        val request = apiService()
        val observable =
            request.getUnFollowLiveRoomApi(
                detail?.buyinId!!.toRequestBody(
                    LoginManager.jsonMediaType
                )
            )
        observable.subscribeCallback(
            this,
            getLoadingDialog(),false,null,null,{
                LiveEventBus.get<String>("bus_key_refresh_liveroom_follow").post(null)
                detail?.liveCollect=0
                followTv.text="收藏"
                followTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        this,
                        R.mipmap.tiktok_un_follow
                    ),null,null,null)

            })
    }
    private fun loadProducts(){
        if(detail==null){
            return
        }

        val request = apiService()
        val observable =
            request.getLiveRoomProductDetailApi(detail?.buyinId,pageNum,pageSize,lastId)
        observable.subscribeCallback(
            this,
            null,false,null,{
                // Failure handling: on page 1 it shows the empty view and ends both spinners; on a
                // later page it undoes the pageNum increment from onLoadMore.
                try{
                    if(pageNum==1) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(this,emptyTv,R.mipmap.no_live_goods,R.string.empty_no_product)
                        recyclerview.visibility=View.GONE
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    }else{
                        pageNum--
                        smartrefreshLayout.finishLoadMore()
                    }
                }
                catch (e:Exception){
                    e.printStackTrace()
                }

            },{
                try{
                    // The cursor is kept when data or lastId is null, so the next page still has a
                    // value to send.
                    lastId= it.data?.lastId ?: lastId
                    if(pageNum==1){
                        // A null body on the first page shows the empty state and turns off
                        // load-more, because there is no total to compare.
                        if(it.data==null){
                            emptyLayout.visibility=View.VISIBLE
                            AppUtils.setEmptyView(this,emptyTv,R.mipmap.no_live_goods,R.string.empty_no_product)
                            recyclerview.visibility=View.GONE
                            smartrefreshLayout.finishRefresh()
                            smartrefreshLayout.setEnableLoadMore(false)
                        }else{
                            if(it.data?.list!!.isEmpty()){
                                emptyLayout.visibility=View.VISIBLE;
                                AppUtils.setEmptyView(this,emptyTv,R.mipmap.no_live_goods,R.string.empty_no_product)
                                recyclerview.visibility=View.GONE
                            }else{
                                emptyLayout.visibility=View.GONE;
                                recyclerview.visibility=View.VISIBLE
                            }
                            smartrefreshLayout.finishRefresh()
                            // setList replaces the items, so a pull-to-refresh never keeps
                            // products from an earlier session.
                            productAdapter.setList(it.data?.list)
                        }
                    }else{//加载更多
                        smartrefreshLayout.finishLoadMore()
                        // Later pages are appended to the current items.
                        productAdapter.addData(it.data?.list!!)
                    }
                    // Load-more stays on while fewer items are shown than the server total. With
                    // total 25 and pageSize 10, after page 2 it is 20 < 25 (on), and after page 3
                    // it is 25 (off).
                    if(productAdapter.getItemCount()<it.data?.total!!){
                        smartrefreshLayout.setEnableLoadMore(true)
                    }else{
                        smartrefreshLayout.setEnableLoadMore(false)
                    }

                }
                catch (e:Exception){
                    // A null list or total, or any other exception here, falls back to the empty
                    // state and stops both spinners and load-more, so the layout never stays stuck
                    // in progress.
                    e.printStackTrace()
                    emptyLayout.visibility=View.VISIBLE
                    AppUtils.setEmptyView(this,emptyTv,R.mipmap.no_live_goods,R.string.empty_no_product)
                    recyclerview.visibility=View.GONE
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                    smartrefreshLayout.setEnableLoadMore(false)
                }
            })
    }
    //获取直播暗号
    private fun fetchToCommand(type:Int){
        // buyinId comes from detail, so without it there is nothing to request.
        detail?:return
        val request = apiService()
        val observable =
            request.getLiveToCommand(detail?.buyinId,"")
       observable.subscribeCallback(
            this,
            getLoadingDialog(),false,null,null,{
                // Cached for later clicks; a null response leaves it null, and the requested
                // action is skipped until the user taps again.
                toCommand=it.data;

               //分享直播间 0 复制口令 1 直接进入直播间 2
                if(toCommand!=null){
                    // The type code passed by onSingleClick chooses which action to resume once
                    // the command arrives.
                    when(type){
                        0->{
                            shareLive()
                        }
                        1->{
                            copyPassword()
                        }
                        2->{
                            jumpToDouyin()
                        }

                    }
                }
            })
    }
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The increment happens before the request; loadProducts rolls it back if that page fails.
        pageNum++;
        loadProducts();
    }

    override fun onItemClick(ad: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if(!LoginManager.isLoggedIn()){
            startActivity(Intent(baseContext,
                LoginActivity::class.java))
            return
        }
        // The product is looked up by adapter position, and isLiveRoom is set to true so the
        // detail screen knows it was opened from a live room.
        startActivity(Intent(this,TiktokProductDetailActivity::class.java).putExtra("isLiveRoom",true).putExtra("productId",productAdapter.getItem(position)?.productId))
    }
}
