/*
 * Shows one live room's details with a grid of its products below. The room id from the launching
 * intent drives loadRoomDetail, whose success stores the bean in liveRoomDetail and calls
 * bindRoomDetail. That call draws the header, the follow button and the views for the room's
 * state, then starts an auto refresh that runs onRefresh and loadProductList for page 1. Paging
 * state lives in page: onRefresh resets it, onLoadMore advances it and a failed later page rolls
 * it back. Click handlers read the cached liveRoomDetail and do nothing until it is loaded, and
 * the follow calls patch that cache in place.
 */
package uni.star.simple.ui.activity.live

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.AssetStreamLoader
import com.google.android.material.appbar.AppBarLayout
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.android.synthetic.main.activity_live_detail.*
import uni.star.simple.R
import uni.star.simple.dialog.LiveRoomShareDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.LiveRoomDetailBean
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.adapter.LiveDetailAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils
import uni.star.simple.util.LoginManager

/**
 * Serves as its own refresh, load-more and app-bar offset listener, and initData registers all
 * three.
 */
class LiveDetailActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener,
    AppBarLayout.OnOffsetChangedListener {
    /**
     * Cached room detail, null until the first detail request succeeds; each click handler returns
     * early while it is null.
     */
    var liveRoomDetail: LiveRoomDetailBean? = null
    /**
     * Starts at 0 and is also 0 when the intent carries no roomId extra.
     */
    var roomId: Int? = 0
    /**
     * Current product page, counted from 1; after onLoadMore it is one page ahead until the
     * request answers.
     */
    var page: Int? = 1
    /**
     * Page size sent with every product list request.
     */
    var pageSize: Int? = 10
    /**
     * Created on first access, which happens in initData when it is attached to the recycler view.
     */
    private val adapter by lazy {
        LiveDetailAdapter()
    }

    override fun initData() {
        // The refresh listener is what lets the autoRefresh call in bindRoomDetail reach
        // onRefresh.
        smartrefreshLayout.setOnLoadMoreListener(this)
        smartrefreshLayout.setOnRefreshListener(this)
        recyclerview.layoutManager = GridLayoutManager(baseContext, 2)
        recyclerview.adapter = adapter
        // Starts the chain: the room detail loads first, and only its binding requests the first
        // product page.
        loadRoomDetail()
        appbarLayout.addOnOffsetChangedListener(this)

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Read here because loadRoomDetail sends roomId with its request.
        roomId = intent.getIntExtra("roomId", 0)
        ivBack.setOnSingleClickListener {
            finish()
        }
        // The logo opens the brand page with the store id, state, start time and viewer count from
        // the cached detail; a user who is not logged in is sent to login instead.
        logo.setOnSingleClickListener {
            if (!LoginManager.isLoggedIn()) {
                startActivity(Intent(baseContext, LoginActivity::class.java))
                return@setOnSingleClickListener
            }
            if (liveRoomDetail == null) {
                return@setOnSingleClickListener
            }
            startActivity(
                Intent(baseContext, BrandActivity::class.java)
                    .putExtra("brandId", liveRoomDetail?.liveStoreId)
                    .putExtra("liveState", liveRoomDetail?.liveState)
                    .putExtra("liveStartTime", liveRoomDetail?.liveStartTime)
                    .putExtra("viewers", liveRoomDetail?.viewers)
            )

        }
        // Toggles the follow state of the room's store, with a login gate. Any isLiveFollow other
        // than 0 counts as followed, which matches the button styling in bindRoomDetail, so a
        // value of 1 leads to requestUnfollow.
        collect.setOnSingleClickListener {
            if (!LoginManager.isLoggedIn()) {
                startActivity(Intent(baseContext, LoginActivity::class.java))
                return@setOnSingleClickListener
            }
            if (liveRoomDetail == null) {
                return@setOnSingleClickListener
            }
            //0-未关注 1-已关注
            if (liveRoomDetail?.isLiveFollow != 0) {
                requestUnfollow(liveRoomDetail?.liveStoreId)
            } else {
                requestFollow(liveRoomDetail?.liveStoreId)

            }
        }
        // Replay has no login gate and hands the whole detail bean to the playback screen;
        // bindRoomDetail makes this button visible only in state 2.
        checkPlayTv.setOnSingleClickListener {
            if (liveRoomDetail == null) {
                return@setOnSingleClickListener
            }
            startActivity(
                Intent(
                    baseContext, PlayBackActivity::class.java
                ).putExtra("liveDetailBean", liveRoomDetail)
            )
        }
        // Joining is visible only in state 1. It needs a non-empty room link and an installed app
        // whose package AppUtils checks; the link is then opened as an intent that carries only
        // data, with no component set.
        joinLiveRoomTv.setOnSingleClickListener {
            if (liveRoomDetail == null) {
                return@setOnSingleClickListener
            }
            if (liveRoomDetail?.tiktokRoomLink.isNullOrEmpty()) {
                ToastUtils.showToast("暂时无法进入该直播间")
                return@setOnSingleClickListener
            }
            if (AppUtils.isAppInstalled(this, "com.ss.android.ugc.aweme")) {
                // 已安装抖音APP
                val intentUri = Intent()
                intentUri.data = Uri.parse(liveRoomDetail?.tiktokRoomLink)
                // NEW_TASK starts the target in a separate task rather than on top of this
                // activity's task.
                intentUri.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intentUri)

            } else {
                // 未安装抖音APP
                ToastUtils.showToast("未安装抖音APP")
            }
        }
        // Share also requires login and a loaded detail, and the dialog receives the cached bean.
        shareIv.setOnSingleClickListener {
            if (!LoginManager.isLoggedIn()) {
                startActivity(Intent(baseContext, LoginActivity::class.java))
                return@setOnSingleClickListener
            }
            if (liveRoomDetail == null) {
                return@setOnSingleClickListener
            }
            LiveRoomShareDialog(this, liveRoomDetail).show()
        }
        // Another screen can post this key to make this one refetch and rebind its detail. Passing
        // this as the owner ties the subscription to the activity's lifecycle.
        LiveEventBus.get<Any>("bus_key_refresh_liveroom_detail_follow")
            .observe(this,
                Observer<Any> {
                    loadRoomDetail()
                })
    }

    override fun getLayoutId(): Int = R.layout.activity_live_detail

    /**
     * Pull-to-refresh and the autoRefresh from bindRoomDetail both land here and restart at the
     * first page.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadProductList()
        return

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances before the request is made. The error branch in loadProductList subtracts one
        // again, so a failed page is requested again on the next load-more.
        page = page?.plus(1)
        loadProductList()
    }

    /**
     * Fetches the room by roomId while the loading dialog shows. On success it replaces the cache
     * and rebinds, which also reloads product page 1.
     */
    private fun loadRoomDetail() {
        val requestCall = apiService().getLiveRoomDetailApi(
            roomId
        )

        requestCall.subscribeCallback(
            this, getLoadingDialog(), onNext = {
                liveRoomDetail = it.data
                bindRoomDetail()

            })
    }

    /**
     * Requests one page of this room's products with source 1 and empty class and name filters;
     * the value of page decides whether the result replaces the list or is appended to it.
     */
    private fun loadProductList() {
        apiService().getLiveDetailProductListApi(
            source = 1,
            goodsClassId = "",
            goodsName = "",
            roomId = roomId.toString(),
            pageNo = page,
            pageSize = pageSize
        ).subscribeCallback(
            this, onError = {
                try {
                    // A failed first page shows the empty state, hides the grid and ends both the
                    // refresh and the load-more animations.
                    if (page == 1) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            this, emptyTv, R.mipmap.no_live_goods, R.string.empty_no_product
                        )
                        recyclerview.visibility = View.GONE
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } else {
                        // A failed later page steps page back. For example, if page 3 fails, page
                        // returns to 2 and the next load-more asks for 3 again.
                        page = page?.minus(1)
                        smartrefreshLayout.finishLoadMore()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }, onNext = {
                try {
                    // The first page replaces the list and shows either the empty view or the
                    // grid, depending on whether the list is empty.
                    if (page == 1) {
                        if (it.data?.list!!.isEmpty()) {
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils.setEmptyView(
                                this,
                                emptyTv,
                                R.mipmap.no_live_goods,
                                R.string.empty_no_product
                            )
                            recyclerview.visibility = View.GONE
                        } else {
                            emptyLayout.visibility = View.GONE
                            recyclerview.visibility = View.VISIBLE
                        }
                        smartrefreshLayout.finishRefresh()
                        val list = it.data?.list
                        adapter.setList(list)
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        val list = it.data?.list
                        // Later pages are appended to what the adapter already holds.
                        adapter.addData(list!!)
                    }
                    // Load-more stays enabled while fewer items are shown than the server's total.
                    // With a total of 25 and a page size of 10, the counts go 10, 20 and 25, and
                    // load-more is turned off after the third page.
                    if (adapter.itemCount < it.data?.total!!) {
                        smartrefreshLayout.setEnableLoadMore(true)
                    } else {
                        smartrefreshLayout.setEnableLoadMore(false)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            })
    }

    /**
     * Draws the cached detail into the header and does nothing while the cache is null.
     */
    private fun bindRoomDetail() {
        if (liveRoomDetail == null) {
            return
        }
        // Triggers onRefresh, so every successful detail load, including one started by the event
        // bus, reloads products from page 1.
        smartrefreshLayout.autoRefresh()
        // The avatar and the brand logo both use liveHeader, and both name fields use liveName.
        ImageLoader.loadCircle(
            liveRoomDetail?.liveHeader, avatar, null, errorDefaultRes = R.mipmap.ic_default_atatar
        )
        liveNameTv.text = liveRoomDetail?.liveName
        //品牌header
        //品牌name
        ImageLoader.loadCircle(
            liveRoomDetail?.liveHeader, logo, null, errorDefaultRes = R.mipmap.ic_default_atatar
        )
        storeNameTv.text = liveRoomDetail?.liveName
        // Uses the same styles that requestFollow and requestUnfollow apply after success: 0 gives
        // the not-followed look, and any other value gives the followed look.
        if (liveRoomDetail?.isLiveFollow == 0) {
            collect.text = "收藏"
            collect.setTextColor(ContextCompat.getColor(baseContext, R.color.white));
            val drawableLeft = ContextCompat.getDrawable(baseContext, R.mipmap.attention)
            collect.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawableLeft, null, null, null
            )
            collect.setBackground(
                ContextCompat.getDrawable(
                    baseContext, R.drawable.bg_upgrade_cor25
                )
            )
        } else {
            collect.text = "已收藏"
            collect.setTextColor(ContextCompat.getColor(baseContext, R.color.color_99));
            collect.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, null, null
            )
            collect.setBackground(
                ContextCompat.getDrawable(
                    baseContext, R.drawable.bg_7fa_cor25
                )
            )
        }

        //0-预告 1-直播中 2-回放
        liveing.visibility = View.GONE
        // Every state-specific view is hidden first so that each branch shows only its own. A
        // liveState outside 0, 1 and 2 leaves them all hidden and keeps the previous image and
        // state text.
        joinLiveRoomTv.visibility = View.GONE
        mm_anim.visibility = View.GONE
        checkPlayTv.visibility = View.GONE
        noticeLiveRoomTv.visibility = View.GONE
        when (liveRoomDetail?.liveState) {
            0 -> {
                //预约
                ImageLoader.loadRounded(
                    url = R.mipmap.wait_online,
                    imageView = image,
                    round = 0f,
                    errorDefaultRes = R.mipmap.ic_default_detail
                )
                liveStateTv.text = "预告"

                isLlive.setBackground(
                    ContextCompat.getDrawable(
                        baseContext, R.drawable.bg_live_state_no_start
                    )
                )
                // For an upcoming room, the viewer field shows the formatted start time instead of
                // a count.
                liveViewersTv.text =
                    DateUtils.formatMonthDayTime(liveRoomDetail?.liveStartTime.toString()).toString()
            }

            1 -> {
                ImageLoader.loadRounded(
                    liveRoomDetail?.liveBackground,
                    image,
                    round = 0f,
                    errorDefaultRes = R.mipmap.ic_default_detail
                )
                liveStateTv.text = "直播中"

                isLlive.setBackground(
                    ContextCompat.getDrawable(
                        baseContext, R.drawable.bg_live_state_ing
                    )
                )
                // Shows the viewer count followed by a fixed suffix.
                liveViewersTv.text =
                    liveRoomDetail?.viewers.toString() + "人观看"
                ImageLoader.loadWithPlaceholder(
                    R.mipmap.live_ing, liveing
                )
                liveing.visibility = View.VISIBLE
                joinLiveRoomTv.visibility = View.VISIBLE
                mm_anim.visibility = View.VISIBLE
                // The animated badge is decoded from an APNG asset each time this branch binds.
                val fromAsset = AssetStreamLoader(this, "apng/zone_dh.png")
                val apngDrawable = APNGDrawable(fromAsset)
                mm_anim.setImageDrawable(apngDrawable)


            }

            2 -> {
                ImageLoader.loadRounded(
                    liveRoomDetail?.liveBackground,
                    image,
                    round = 0f,
                    errorDefaultRes = R.mipmap.ic_default_detail
                )
                liveStateTv.text = "直播结束"
                isLlive.setBackground(
                    ContextCompat.getDrawable(
                        baseContext, R.drawable.bg_live_state_end
                    )
                )
                liveViewersTv.text =
                    liveRoomDetail?.viewers.toString() + "人观看"
                checkPlayTv.visibility = View.VISIBLE
            }
        }


    }

    /**
     * Follows the store. The request body is only the id's text, sent with LoginManager's JSON
     * media type.
     */
    private fun requestFollow(storeId: Int?) {
        val body = storeId.toString().toRequestBody(
            LoginManager.jsonMediaType
        )
        val apiCall = apiService().getFollowLiveRoom(body)
        // On success this posts the list-wide follow event, not the detail key observed in
        // initView, so this screen does not refetch itself; it patches the cached detail and the
        // button directly.
        apiCall.subscribeCallback(
            this, getLoadingDialog(), onNext = {
                LiveEventBus.get<String>("bus_key_refresh_liveroom_follow").post(null)
                liveRoomDetail?.isLiveFollow = 1
                collect.text = "已收藏"
                collect.setTextColor(ContextCompat.getColor(baseContext, R.color.color_99));
                collect.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null, null, null
                )
                collect.setBackground(
                    ContextCompat.getDrawable(
                        baseContext, R.drawable.bg_7fa_cor25
                    )
                )
            })
    }

    /**
     * Works like requestFollow: on success it posts the same list-wide event, sets isLiveFollow to
     * 0 and restores the not-followed button look.
     */
    private fun requestUnfollow(storeId: Int?) {
        val body = storeId.toString().toRequestBody(
            LoginManager.jsonMediaType
        )
        val apiCall = apiService().getunFollowLiveRoom(body)
        apiCall.subscribeCallback(this, getLoadingDialog(), onNext = {
            LiveEventBus.get<String>("bus_key_refresh_liveroom_follow").post(null)
            liveRoomDetail?.isLiveFollow = 0
            collect.text = "收藏"
            collect.setTextColor(ContextCompat.getColor(baseContext, R.color.white));
            val drawableLeft = ContextCompat.getDrawable(baseContext, R.mipmap.attention)
            collect.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawableLeft, null, null, null
            )
            collect.setBackground(
                ContextCompat.getDrawable(
                    baseContext, R.drawable.bg_upgrade_cor25
                )
            )


        })
    }

    /**
     * Fades in the top bar as the app bar collapses. AppBarLayout reports the offset as 0 when
     * expanded and as a negative value when scrolled, which is why the absolute value is taken.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        var verticalOffset = verticalOffset
        verticalOffset = Math.abs(verticalOffset)
        // 设置透明度的变化
        if (verticalOffset == 0) {
            // At full expansion the bar is transparent, the title and icons are white and the
            // status bar is transparent.
            top.setBackgroundColor(Color.argb(0, 255, 255, 255))
            liveNameTv.setTextColor(Color.argb(255, 255, 255, 255))
            ivBack.setImageResource(R.mipmap.back_white)
            shareIv.setImageResource(R.mipmap.white_share)
            setStatusBar(false, true, R.color.color_trans)
        } else {
            // From 1 to 120 px of scroll, the bar's white and the title's black share one linear
            // alpha. At 60 px it is 255 × 0.5 = 127.5, truncated to 127. The icons and status bar
            // keep whatever the last extreme set them to.
            if (verticalOffset <= 120) {
                val alpha = (255 * (verticalOffset.toFloat() / 120)).toInt()
                top.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
                liveNameTv.setTextColor(Color.argb(alpha, 0, 0, 0))
            } else {
                // Beyond 120 px everything is opaque, and the icons and status bar switch to their
                // dark variants.
                top.setBackgroundColor(Color.argb(255, 255, 255, 255))
                liveNameTv.setTextColor(Color.argb(255, 0, 0, 0))
                ivBack.setImageResource(R.mipmap.back_black)
                shareIv.setImageResource(R.mipmap.back_share)
                setStatusBar(true, true, R.color.white)
            }
        }
    }
}
