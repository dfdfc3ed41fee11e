/*
 * Shows one first-level category page. `requestDetails` fetches data for `firstId`, and
 * `bindDetails` then fills everything from `details`: two horizontal category lists, the title and
 * description, a muted inline video, and one fragment per sub-category in a view pager with two
 * tab layouts. It finishes by loading the first two questions. Clicking a category in either list
 * replaces `firstId` and runs the whole fetch-and-bind again. An AppBar offset listener switches
 * the toolbar between a transparent expanded look and a white collapsed look, and the activity
 * lifecycle pauses, resumes and releases the video.
 */
package uni.star.simple.ui.activity.home.healthy

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidkun.xtablayout.XTabLayout
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils

import org.jetbrains.anko.internals.AnkoInternals

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_healthy_list.*
import kotlin.math.abs

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.HealthyDetailsBean
import uni.star.simple.ui.activity.home.healthy.HealthyListActivity.OffsetStateListener.AppBarState
import uni.star.simple.ui.adapter.BaseHealthyPageAdapter
import uni.star.simple.ui.adapter.HealthyClassifyAdapter
import uni.star.simple.ui.adapter.HealthyDetailsQuestionAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.weight.VideoPlayerController
import uni.star.simple.dialog.TipDialog

import xyz.doikki.videoplayer.player.VideoView

/***  产品列表   二级分类  */
class HealthyListActivity : BaseActivity(), xyz.doikki.videoplayer.player.BaseVideoView.OnStateChangeListener, XTabLayout.OnTabSelectedListener {
    /**
     * Id of the category being shown. It is read from the intent, replaced on category clicks, and
     * sent with both the details request and the question request.
     */
    var firstId: String? = ""
    /**
     * Index of the tab to pre-select, kept as a string and parsed with `toInt` in `bindDetails`
     * and `setupTabs`. A non-numeric or out-of-range value only throws inside their try blocks. It
     * is set only from the intent, so the same index is reused on every later rebind.
     */
    var position: String? = "0"
    /**
     * Last non-null response. `updateTabStyles`, `setupTabs` and `applyThemeColor` read `nextList`
     * and `colorCode` from it, so they depend on a successful `requestDetails` having run first.
     */
    var details: HealthyDetailsBean? = null
    /**
     * One controller for the activity's lifetime; `playVideo` attaches it to `videoView` again on
     * every bind.
     */
    private val playerController by lazy { VideoPlayerController(this) }
    private val fragments: ArrayList<Fragment> by lazy { ArrayList() }
    private val classifyAdapter by lazy { HealthyClassifyAdapter() }
    private val questionAdapter by lazy { HealthyDetailsQuestionAdapter() }
    private val tabAdapter by lazy { HealthyTabAdapter() }


    override fun initView(savedInstanceState: Bundle?) {
        // `getStringExtra` returns null when the extra is absent, so `firstId` can be null for the
        // first request.
        firstId = intent.getStringExtra("firstId")
        if (intent.hasExtra("position")) position = intent.getStringExtra("position")
        ivBack.setOnSingleClickListener { finish() }

        // The header area and every question row both open the question screen for the current
        // `firstId`.
        rightLayout.setOnSingleClickListener {
            AnkoInternals.internalStartActivity(
                this@HealthyListActivity, HealthyQuestionActivity::class.java, arrayOf("firstId" to firstId)
            )
        }
        play.setOnSingleClickListener {
            playerController.toggleFullScreen()
        }
        // The dialog with the full HTML-decoded description opens only when the shown text
        // contains the marker string; otherwise the tap does nothing.
        contentLayout.setOnClickListener {
            if (content.text.toString().indexOf("查看全文>") != -1) {
                TipDialog(
                    this@HealthyListActivity,
                    details?.goodsClassName,
                    AppUtils.fromHtml(details?.gcDescription).toString(),
                    "取消",
                    "确定",
                ).show()
            }
        }
        // Only `tablayout` reports selection. Both tab layouts follow the same `viewpager`, so
        // this callback is also what restyles the custom views in `tabHeadlayout`.
        tablayout.addOnTabSelectedListener(this)
        recyclerview.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerview.adapter = classifyAdapter

        tabListView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        tabListView.adapter = tabAdapter

        questionListView.layoutManager = LinearLayoutManager(this)
        questionListView.adapter = questionAdapter

        // Switching category refetches and rebinds everything; the other list scrolls to the same
        // index.
        classifyAdapter.setOnItemClickListener { _, _, position ->
            firstId = classifyAdapter.getItem(position)?.goodsClassId
            tabListView.smoothScrollToPosition(position)
            requestDetails()
        }
        // Looking the id up in `classifyAdapter` works here because `bindDetails` fills both
        // adapters from the same `firstList`, so positions match.
        tabAdapter.setOnItemClickListener { _, _, position ->
            firstId = classifyAdapter.getItem(position)?.goodsClassId
            recyclerview.smoothScrollToPosition(position)
            requestDetails()
        }
        questionAdapter.setOnItemClickListener { _, _, _ ->
            AnkoInternals.internalStartActivity(
                this@HealthyListActivity, HealthyQuestionActivity::class.java, arrayOf("firstId" to firstId)
            )
        }
    }

    override fun initData() {
        // The offset listener is registered before the first request, so the toolbar state is
        // handled even while loading.
        setupAppBarListener()
        requestDetails()
    }


    override fun onTabUnselected(tab: XTabLayout.Tab?) {}
    /**
     * Both onTabSelected and onTabReselected restyle the tabs from the tab passed in.
     * onTabUnselected does nothing.
     */
    override fun onTabSelected(tab: XTabLayout.Tab?) {
        updateTabStyles(tab)
    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {
        updateTabStyles(tab)
    }

    /***  设置tap样式*/
    private fun updateTabStyles(tab: XTabLayout.Tab?) {
        // Every sub-category tab is restyled. The selected one gets a dark 16sp title, a visible
        // line and an edge image: left for index 0, right for the last index, centre otherwise.
        // With 3 tabs, selecting index 2 picks the right image; with 1 tab, index 0 takes the left
        // image because that check comes first. A null `details`, tab or custom view throws and is
        // only logged, which is what happens when a tab is selected before `setupTabs` has made
        // the custom views.
        try {
            for (i in 0 until details?.nextList!!.size) {
                val view1 = tabHeadlayout.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.tabItemTitle)
                val view2 = tabHeadlayout.getTabAt(i)?.customView!!.findViewById<View>(R.id.viewLine)
                val view3 =
                    tabHeadlayout.getTabAt(i)?.customView!!.findViewById<ImageView>(com.core.util.R.id.image)
                if (i == tab!!.position) {
                    view1.setTextColor(
                        ContextCompat.getColor(baseContext, R.color.color_140904)
                    )
                    view1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    view2.visibility = View.VISIBLE
                    view3.visibility = View.VISIBLE
                    if (i == 0) {
                        view3.setBackgroundResource(R.mipmap.healthy_tab_left)
                    } else if (i == details?.nextList!!.size - 1) {
                        view3.setBackgroundResource(R.mipmap.healthy_tab_righ)
                    } else {
                        view3.setBackgroundResource(R.mipmap.healthy_tab_center)
                    }
                } else {
                    view1.setTextColor(
                        ContextCompat.getColor(baseContext, R.color.color_37)
                    )
                    view1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    view2.visibility = View.GONE
                    view3.visibility = View.INVISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the video that `onPause` paused.
        videoView.resume()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_healthy_list
    }


    /***  数据  ************************************************************************  */
    private fun requestDetails() {
        // A response with null data leaves the current screen and `details` unchanged.
        apiService().getFirstClassify(firstId)
            .subscribeCallback(this, getLoadingDialog()) {
                if (it.data != null) {
                    details = it.data
                    bindDetails()
                }
            }
    }


    /***  刷新界面数据  */
    private fun bindDetails() {
        // The previous video is released before anything else, so a category without `mp4` shows
        // no playing video.
        videoView.release()
        if (details == null) return
        // The selected id is set before `setList`, so rows bound by `setList` see the new
        // category.
        classifyAdapter.selectedClassId = firstId
        tabAdapter.selectedClassId = firstId
        classifyAdapter.setList(details?.firstList)
        tabAdapter.setList(details?.firstList)

        titleTv.text = details?.goodsClassName
        classifyTitle.text = details?.goodsClassName
        content.text = details?.gcDescription.toString()
        AppUtils.collapseTextAfterLayout(content)
        // Playback starts only when an `mp4` URL is present.
        if (!TextUtils.isEmpty(details?.mp4)) {
            playVideo(details?.mp4.toString())
        }


        // Fragments are rebuilt for each response: one per `nextList` entry, each given the theme
        // colour (with the fallback), parent id, own id and products.
        fragments.clear()
        for (bean in details?.nextList!!) {
            fragments.add(
                HealthyListFragment().newInstance(
                    details?.colorCode ?: "#FF7333",
                    bean?.goodsClassParentId.toString(), bean?.goodsClassId.toString(),
                    bean?.products
                )
            )
        }
        viewpager.adapter = BaseHealthyPageAdapter(
            supportFragmentManager, details?.nextList!!, fragments
        )
        // Keeps two pages on each side of the current one alive.
        viewpager.offscreenPageLimit = 2
        // Both tab layouts take their tabs from the pager adapter; `setupTabs` later needs those
        // tabs to attach its custom views.
        tablayout.setupWithViewPager(viewpager)
        tabHeadlayout.setupWithViewPager(viewpager)
        try {
            // Selecting here runs `onTabSelected`, but on a first bind the custom views don't
            // exist yet, so `setupTabs` styles this tab itself.
            tablayout.getTabAt(position!!.toInt())?.select()
            tabHeadlayout.getTabAt(position!!.toInt())?.select()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Must follow `setupWithViewPager` and the selection, since it replaces tab views and then
        // styles the tab at `position`.
        setupTabs()
        applyThemeColor()
        loadQuestions()
    }

    /***  设置主题颜色  */
    private fun applyThemeColor() {
        // An empty or null colour code falls back to the same default used for the fragments.
        if (TextUtils.isEmpty(details?.colorCode)) {
            titleLine.setBackgroundColor(Color.parseColor("#FF7333"))
            tablayout.setSelectedTabIndicatorColor(Color.parseColor("#FF7333"))
        } else {
            titleLine.setBackgroundColor(Color.parseColor(details?.colorCode))
            tablayout.setSelectedTabIndicatorColor(Color.parseColor(details?.colorCode))
        }
    }

    /***  绘制多个tap  */
    private fun setupTabs() {
        // Builds a custom view for each `tabHeadlayout` tab. The line starts hidden and the image
        // invisible until the tab is selected; the bottom background depends on the tab's place in
        // the row.
        for (i in 0 until details?.nextList!!.size) {
            val bean = details?.nextList!![i]
            val inflate =
                LayoutInflater.from(baseContext).inflate(R.layout.tab_item_healthy, null)
            val view1 = inflate.findViewById<TextView>(R.id.tabItemTitle)
            view1.text = bean?.goodsClassName

            val view2 = inflate.findViewById<ImageView>(R.id.image)
            view2.visibility = View.INVISIBLE

            val view3 = inflate.findViewById<View>(R.id.viewLine)
            view3.setVisibility(View.GONE)

            if (TextUtils.isEmpty(details?.colorCode)) {
                // The line's background is cast to `GradientDrawable` so its fill can take the
                // theme colour.
                val background = view3.getBackground() as GradientDrawable
                background.setColor(Color.parseColor("#FF7333"))
            } else {
                val background = view3.getBackground() as GradientDrawable
                background.setColor(Color.parseColor(details?.colorCode))
            }

            // Same first/last/middle rule as the tab image; a single tab gets the left background.
            if (i == 0) {
                val view5 = inflate.findViewById<View>(R.id.bottomBgView)
                view5.setBackground(
                    ContextCompat.getDrawable(baseContext, R.drawable.bg_f0edeb_left)
                )
            } else if (i == details?.nextList!!.size - 1) {
                val view5 = inflate.findViewById<View>(R.id.bottomBgView)
                view5.setBackground(
                    ContextCompat.getDrawable(baseContext, R.drawable.bg_f0edeb_right)
                )
            } else {
                val view5 = inflate.findViewById<View>(R.id.bottomBgView)
                view5.setBackground(
                    ContextCompat.getDrawable(baseContext, R.drawable.bg_f0edeb_center)
                )
            }

            // A missing tab at this index is skipped through the safe call.
            tabHeadlayout.getTabAt(i)?.setCustomView(inflate)
        }
        try {
            // Applies the selected look from `updateTabStyles` to the pre-selected tab directly,
            // because the earlier `select()` ran before these views existed.
            val bean = details?.nextList!![position!!.toInt()]
            val view1 = tabHeadlayout.getTabAt(position!!.toInt())?.customView!!.findViewById<TextView>(R.id.tabItemTitle)
            val view2 = tabHeadlayout.getTabAt(position!!.toInt())?.customView!!.findViewById<View>(R.id.viewLine)
            val view3 =
                tabHeadlayout.getTabAt(position!!.toInt())?.customView!!.findViewById<ImageView>(com.core.util.R.id.image)

            view1.text = bean?.goodsClassName
            view2.visibility = View.VISIBLE
            view3.visibility = View.VISIBLE
            view1.setTextColor(ContextCompat.getColor(baseContext, R.color.color_140904))
            view1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            if (position!!.toInt() == 0) {
                view3.setBackgroundResource(R.mipmap.healthy_tab_left)
            } else if (position!!.toInt() == details?.nextList!!.size - 1) {
                view3.setBackgroundResource(R.mipmap.healthy_tab_righ)
            } else {
                view3.setBackgroundResource(R.mipmap.healthy_tab_center)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 播放视频
     */
    private fun playVideo(url: String) {
        videoView.setUrl(url)
        //创建controller
        playerController.setUpControllers("", false)
        // The cover image is loaded from the same video URL, with a transparent placeholder while
        // it loads.
        val thumb = playerController.findViewById<ImageView>(R.id.thumb)
        //加载封面图
        Glide.with(this).load(url).placeholder(R.color.color_trans).into(thumb)

        videoView.setVideoController(playerController)
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP)
        videoView.setOnStateChangeListener(this)
        // Inline playback is muted; `onPlayerStateChanged` turns sound on only in full screen.
        videoView.start()
        videoView.setMute(true)
    }


    /**
     * 加载问题列表
     */
    private fun loadQuestions() {
        // Old questions are cleared first so the previous category's rows don't remain while the
        // new request runs.
        questionAdapter.data.clear()
        questionAdapter.notifyDataSetChanged()
        apiService().getQuestionList(firstId)
            .subscribeCallback(this) {
                it.list?.let { list ->
                    if (list.isNotEmpty()) {
                        // Only indices 0 and 1 are added; from a list of 5 items, the first two
                        // are shown.
                        for (i in 0 until list.size) {
                            if (i == 0 || i == 1) {
                                questionAdapter.addData(list[i])
                            }
                        }
                    }
                }
            }
    }


    /***  界面生命周期回调处理  */
    override fun onPlayStateChanged(playState: Int) {
        // Completed playback is restarted through the controller, so the video loops.
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) playerController.replayVideo()
    }

    override fun onPlayerStateChanged(playerState: Int) {
        when (playerState) {
            // Full screen switches to default scaling, sound and VOD controls; normal mode
            // restores centre-crop, mute and removes them. Controller failures are only logged.
            VideoView.PLAYER_FULL_SCREEN -> {
                videoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
                videoView.setMute(false)
                try {
                    playerController.addVodControl()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            VideoView.PLAYER_NORMAL -> {
                videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP)
                videoView.setMute(true)
                try {
                    playerController.removeVodControl()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back is ignored with a toast while the video is preparing. Otherwise `videoView` gets
        // the first chance to consume it before the activity handles it.
        if (videoView.currentPlayState == VideoView.STATE_PREPARING) {
            ToastUtils.showToast("加载中，请稍候")
            return
        }
        if (videoView == null || !videoView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player when the activity is destroyed.
        videoView.release()
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Transparent status bar with light icons over the expanded header.
        bar.statusBarDarkFont(false)
            .navigationBarDarkIcon(false)
            .statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.white)
    }

    /*******************************************状态栏切换监听***************************************/
    private fun setupAppBarListener() {
        // Expanded and middle states both hide the tab rows and use a transparent toolbar with a
        // white back icon. Only the collapsed state shows the tabs, a white toolbar, the title and
        // dark status icons.
        appbarLayout.addOnOffsetChangedListener(object : OffsetStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarState?) {
                if (state === AppBarState.EXPANDED) {
                    tabListView.visibility = View.INVISIBLE
                    tablayout.visibility = View.INVISIBLE
                    ivBack.setImageResource(R.mipmap.back_white)
                    toolbar.setBackgroundColor(Color.parseColor("#00000000"))
                    titleTv.alpha = 0f
                    setStatusBar(false, true, R.color.white)
                } else if (state === AppBarState.COLLAPSED) {
                    tabListView.visibility = View.VISIBLE
                    tablayout.visibility = View.VISIBLE
                    ivBack.setImageResource(R.mipmap.back_black)
                    titleTv.alpha = 1f
                    toolbar.setBackgroundColor(Color.parseColor("#ffffff"))
                    setStatusBar(true, true, R.color.white)
                } else {
                    tabListView.visibility = View.INVISIBLE
                    tablayout.visibility = View.INVISIBLE
                    ivBack.setImageResource(R.mipmap.back_white)
                    titleTv.alpha = 0f
                    toolbar.setBackgroundColor(Color.parseColor("#00000000"))
                    setStatusBar(false, true, R.color.white)
                    //中间状态
                }
            }
        })
    }

    /**
     * 监听AppBar状态变化
     */
    abstract class OffsetStateListener : AppBarLayout.OnOffsetChangedListener {
        /**
         * Starts as `IDLE`, so a first callback in the middle range reports nothing, while a first
         * callback at offset 0 reports `EXPANDED`.
         */
        private var state = AppBarState.IDLE
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            // With a `totalScrollRange` of 300: offset 0 is `EXPANDED`, -300 is `COLLAPSED`, and
            // -120 is `IDLE`.
            val newState: AppBarState = if (verticalOffset == 0) {
                AppBarState.EXPANDED
            } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                AppBarState.COLLAPSED
            } else {
                AppBarState.IDLE
            }
            // Only changes are reported, so scrolling within one state does not repeat the UI
            // updates.
            if (state !== newState) {
                onStateChanged(appBarLayout, newState)
            }
            state = newState
        }

        abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarState?)

        enum class AppBarState {
            EXPANDED, COLLAPSED, IDLE
        }
    }

}
