/*
 * Shows one endorsed goods item passed in the fragment arguments, along with a live list of its
 * endorsing members. initView reads the item, and initData then styles the prices and calls
 * bindGoods, so bindGoods needs endorseGoods already set. bindGoods fills the banner (video URL
 * first, then images), the price texts, the tagged name and the HTML description. Every onResume
 * and every "bus_key_refresh_dy_list" event calls loadGoodsDetail, which rebuilds the member list.
 * onPause and onDestroyView stop the video player and the list polling.
 */
package uni.star.simple.ui.activity.daiyan

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.view.text.addTag
import com.view.text.tag.TagConfig
import com.view.text.tag.TagType
import com.zhpan.bannerview.BannerViewPager
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_daiyan_detail.*
import org.jetbrains.anko.startActivity
import uni.star.simple.MyApp
import uni.star.simple.R
import uni.star.simple.util.AppUtils
import uni.star.simple.dialog.MoreEndorseDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.EndorseGoodsListBean
import uni.star.simple.net.bean.EndorseMembersBean
import uni.star.simple.ui.adapter.AutoDaiyanAdapter
import uni.star.simple.ui.adapter.MoreDaiyanAdapter
import uni.star.simple.ui.adapter.PintuanDetailBannerAdapter
import uni.star.simple.weight.CustomLinearLayoutManager
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videoplayer.player.VideoView

class DaiyanDetailFragment : BaseFragment(), AutoDaiyanAdapter.OnItemClickListener, ViewClickListener,
    BannerViewPager.OnPageClickListener {

    /**
     * Called on an existing instance; the item travels under the "item" key, which initView reads
     * back, so it must be Serializable.
     */
    fun newInstance(item: EndorseGoodsListBean?): DaiyanDetailFragment {
        val args = Bundle()
        args.putSerializable("item", item)
        val fragment = DaiyanDetailFragment()
        fragment.arguments = args
        return fragment
    }

    /**
     * Holds the most recent member list from the detail request and is handed to
     * MoreEndorseDialog; it stays null until the first response.
     */
    var endorseMembers: List<EndorseMembersBean>? = null
    var endorseGoods: EndorseGoodsListBean? = null
    /**
     * Requests the detail by the current item's id and rebuilds the recycler on every response.
     * ptListLayout is hidden only for an empty list, and morePt shows only above two members.
     */
    private fun loadGoodsDetail() {
        apiService().getEndorseGoodsDetail(endorseGoods?.id).subscribeCallback(
            context, onNext = {
                if (it.data != null) {
                    // A non-null data with a null endorseMembers throws here through the non-null
                    // assertion.
                    if (it.data!!.endorseMembers!!.isEmpty()) {
                        ptListLayout.visibility = View.GONE
                    } else {
                        ptListLayout.visibility = View.VISIBLE
                    }
                    if (it.data!!.endorseMembers!!.size > 2) {
                        morePt.visibility = View.VISIBLE
                    } else {
                        morePt.visibility = View.GONE
                    }
                    // 更新代言人列表
                    endorseMembers = it.data?.endorseMembers
                    // Chooses the layout by count: 0 or 1 member gets a plain list; exactly 2 gets
                    // the auto adapter without polling; 3 or more also polls and shows morePt.
                    if (endorseMembers!!.size < 2){
                        val adapter = MoreDaiyanAdapter()
                        recyclerview.layoutManager = LinearLayoutManager(requireActivity())
                        recyclerview.adapter = adapter
                        adapter.setList(endorseMembers)
                        // Uses the same type mapping as onItemAction: 1 opens the spokesman page
                        // and 2 opens the invite page.
                        adapter.setOnItemClickListener(object : MoreDaiyanAdapter.OnItemClickListener {
                            override fun onItemClick(type: Int, item: EndorseMembersBean?) {
                                when (type) {
                                    1 -> {
                                        context?.let { context -> context.startActivity<SpokesmanActivity>("memberId" to item?.memberId.toString()) }
                                    }
                                    2 -> {
                                        context?.let { context ->
                                            context.startActivity<DaiyanInviteActivity>("type" to 1, "endorsId" to item?.id)
                                        }
                                    }
                                }
                            }
                        })
                        // Resets the height to wrap_content because an earlier load may have taken
                        // the other branch and fixed it at 120dp.
                        recyclerview.run {
                            val params = layoutParams
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            layoutParams = params
                        }
                    }else{
                        val adapter = AutoDaiyanAdapter(requireContext(), endorseMembers!!)
                        val customLinearLayoutManager =
                            CustomLinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
                        customLinearLayoutManager.setScrollSpeed(10)
                        recyclerview.layoutManager = customLinearLayoutManager
                        recyclerview.adapter = adapter
                        recyclerview.run {
                            val params = layoutParams
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT
                            // Fixes the list window at 120dp so the auto adapter scrolls inside it
                            // instead of growing.
                            params.height = AppUtils.dpToPxSystem(120)
                            layoutParams = params
                        }
                        // Inside this lambda, this is the fragment, so item clicks reach
                        // onItemAction.
                        adapter.setOnItemClickListener(this)
                        // Polling starts only above two members; two members fit without
                        // scrolling.
                        if (it.data!!.endorseMembers!!.size > 2) {
                            recyclerview.startPolling()
                        }
                    }
                }
            })


    }

    /**
     * Adds a viewport meta tag and CSS that cap images at the page width while keeping their
     * aspect ratio.
     */
    private fun wrapHtml(bodyHTML: String): String {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto!important;}</style></head><body>" +
                bodyHTML + "</body></html>"

    }

    /**
     * The shared typeface is applied to both prices, and the original price gets a strike-through.
     */
    override fun initData() {
        super.initData()
        priceTv.typeface = MyApp.instance.typeface
        oldPriceTv.typeface = MyApp.instance.typeface
        oldPriceTv.paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        bindGoods()
    }

    /**
     * curPosition shows the page 1-based next to the "/N" set in bindGoods, e.g. "2/5" on the
     * second of five pages. The banner is tied to this fragment's lifecycle.
     */
    private fun initBanner(bannerData: List<String>) {
        banner.apply {
            setAdapter(
                PintuanDetailBannerAdapter()
            )
            setLifecycleRegistry(lifecycle)
            setRevealWidth(0).setPageMargin(0)
                .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        curPosition.text =
                            (position + 1).toString()
                    }
                })
                .setOnPageClickListener(this@DaiyanDetailFragment)
                .create()
        }.refreshData(bannerData as MutableList<String?>)
    }

    /**
     * Clears the list first so rebinding does not duplicate pages. With a video and 3 images, page
     * 0 is the video and totalPosition reads "/4".
     */
    private fun bindGoods() {
        imageUrls.clear()
        if (!TextUtils.isEmpty(endorseGoods?.videoUrl)) {
            imageUrls.add(endorseGoods?.videoUrl!!)
        }
        // goodsImages must be non-null, or the assertion throws.
        imageUrls.addAll(endorseGoods?.goodsImages!!)
        totalPosition.text = "/" + imageUrls.size
        initBanner(imageUrls)
        priceTv.text = "¥" + endorseGoods?.goodsPriceEndorse
        oldPriceTv.text = "¥" + endorseGoods?.goodsPrice
        saleNum.text = "总销量" + endorseGoods?.totalSales
        goodsNameTv.text = endorseGoods?.goodsName
        // 给商品名添加"星播"标签
        val config = TagConfig(TagType.TEXT)
        // Builds a black "星播" text tag with white 11dp text and a 3dp right margin, placed before
        // the goods name.
        config.text = "星播"
        config.backgroundColor = Color.parseColor("#000000")
        config.strokeColor = Color.parseColor("#000000")
        config.textSize = AppUtils.dpToPx(requireActivity(), 11f).toFloat()
        config.textColor = ContextCompat.getColor(requireActivity(), R.color.white)
        config.rightMargin = AppUtils.dpToPx(requireActivity(), 3f)
        goodsNameTv.addTag(config)
        storeNameTv.text = endorseGoods?.storeName
        goods_desc.text = endorseGoods?.goodsIntro
        // The description is loaded with a null base URL, so only absolute resource URLs inside it
        // can resolve.
        webView.loadDataWithBaseURL(
            null,
            wrapHtml(endorseGoods?.goodsDesc.toString()),
            "text/html",
            "UTF-8",
            null
        )
    }

    /**
     * The same list is passed to the banner, so indexes here match banner page positions in
     * onPageClick.
     */
    private val imageUrls = ArrayList<String>()

    /**
     * Treats a page as video when its URL contains any of the four extensions anywhere in it. The
     * previous playback is released before the new one starts.
     */
    override fun onPageClick(clickedView: View?, position: Int) {
        if (imageUrls[position].contains(".mp4") || imageUrls[position].contains(".3gp") ||
            imageUrls[position].contains(
                ".avi"
            ) || imageUrls[position].contains(".wmv")
        ) {
            videoView.release()
            playVideo(imageUrls[position])
        }
    }

    /**
     * Stops the banner auto-loop so it does not advance under the overlay. A new controller is
     * built on each call, with Glide loading the thumbnail from the video URL over a black
     * placeholder.
     */
    private fun playVideo(url: String) {
        banner.stopLoop()
        videoLayout.visibility = View.VISIBLE
        videoView.setUrl(url)
        val vodController = StandardVideoController(requireActivity())
        vodController.addDefaultControlComponent("", false)
        val thumb = vodController.findViewById<ImageView>(R.id.thumb)
        Glide.with(this).load(url).placeholder(R.color.black).into(thumb)
        videoView.isMute = false
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP)
        videoView.setVideoController(vodController)
        videoView.start()
    }

    /**
     * Trims only the outer whitespace and drops empty pieces, e.g. "a,,b, " becomes ["a", "b"],
     * while " x, y" gives ["x", " y"].
     */
    private fun splitByComma(s: String): List<String> {
        return s.trim().splitToSequence(',').filter { it.isNotEmpty() }.toList()
    }

    /**
     * The bus observer is bound to the fragment's lifecycle and reloads the member list on each
     * refresh event.
     */
    override fun initView() {
        endorseGoods = arguments?.getSerializable("item") as EndorseGoodsListBean?
        morePt.setOnSingleClickListener(this)
        videoClodeIv.setOnSingleClickListener(this)
        LiveEventBus.get<Any>("bus_key_refresh_dy_list").observe(this, Observer {
            loadGoodsDetail()
        })
    }

    /**
     * Releases the player and stops polling when the view goes away; the recycler is reached
     * through a safe call.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        videoView.release()
        recyclerview?.stopPolling()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_daiyan_detail
    }

    /**
     * Type 1 passes the member's memberId as a string to SpokesmanActivity. Type 2 passes type 1
     * and the member's id as "endorsId" to DaiyanInviteActivity.
     */
    override fun onItemAction(type: Int, item: EndorseMembersBean?) {
        when (type) {
            1 -> {
                context?.let { context -> context.startActivity<SpokesmanActivity>("memberId" to item?.memberId.toString()) }
            }
            2 -> {
                context?.let { context ->
                    context.startActivity<DaiyanInviteActivity>("type" to 1, "endorsId" to item?.id)
                }
            }
        }
    }

    /**
     * morePt opens the full member dialog with the latest list. videoClodeIv closes the video
     * overlay and restarts the banner loop.
     */
    override fun onSingleClick(v: View) {
        when (v) {
            morePt -> {
                MoreEndorseDialog(requireContext(), endorseMembers).show()
            }
            videoClodeIv -> {
                // Closing is refused while the player is still preparing, and a toast asks the
                // user to wait.
                if (videoView!!.currentPlayState != VideoView.STATE_PREPARING && videoView != null) {
                    banner.startLoop()
                    videoLayout.visibility = View.GONE
                    videoView.pause()
                } else {
                    ToastUtils.showToast("视频加载中，请稍候")
                }

            }
        }
    }

    /**
     * Reloading here refreshes the member list every time the fragment returns to the foreground,
     * such as after coming back from a spokesman or invite page.
     */
    override fun onResume() {
        super.onResume()
        videoView.resume()
        loadGoodsDetail()
    }

    /**
     * Polling stops here and restarts only when a later loadGoodsDetail finds more than two
     * members.
     */
    override fun onPause() {
        super.onPause()
        videoView.pause()
        recyclerview?.stopPolling()
    }
}
