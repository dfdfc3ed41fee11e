/*
 * Shows one brand's screen: it takes the brand id and other extras from the launching intent,
 * fetches the brand detail, draws logo, name, description, fan count and the collect button, then
 * fetches that brand's live list into the RecyclerView. Data flows from loadBrandDetail into
 * brandBean, then bindBrandData, which ends by calling loadLiveList, so the live list loads only
 * once the detail has arrived. Pull-to-refresh reloads only the live list. The collect button
 * sends a follow or unfollow request, and each callback updates brandBean.isLiveFollow, restyles
 * the button and posts a bus event.
 */
package uni.star.simple.ui.activity.live

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_brand.*

import okhttp3.RequestBody.Companion.toRequestBody

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.BrandBean
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.adapter.BrandAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager

/**
 * The activity itself is the refresh, load-more and item-click listener, so `this` is what gets
 * registered in initData.
 */
class BrandActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, OnItemClickListener {


	override fun getLayoutId(): Int {
		return R.layout.activity_brand
	}

	override fun initData() {
		// Load-more stays off, and onLoadMore only ends the spinner, so the list is a single page.
		smartrefreshLayout.setEnableLoadMore(false)
		smartrefreshLayout.setOnLoadMoreListener(this)
		smartrefreshLayout.setOnRefreshListener(this)
		recyclerview.layoutManager = LinearLayoutManager(baseContext)
		recyclerview.adapter = brandAdapter
		brandAdapter.setOnItemClickListener(this)
		// This request reads brandId, which initView fills from the intent.
		loadBrandDetail()
	}

	override fun initView(savedInstanceState: Bundle?) {
		// A missing extra gives 0, and that 0 is sent to the detail and list requests unchanged.
		brandId = intent.getIntExtra("brandId", 0)
		liveState = intent.getIntExtra("liveState", 0)
		liveStartTime = intent.getLongExtra("liveStartTime", 0)
		viewers = intent.getIntExtra("viewers", 0)

		ivBack.setOnSingleClickListener {
			finish()
		}


		collect.setOnSingleClickListener {
			// Users who are not logged in are sent to the login screen, and no request is made.
			if (!LoginManager.isLoggedIn()) {
				startActivity(Intent(baseContext, LoginActivity::class.java))
				return@setOnSingleClickListener
			}

			// Taps before the detail response arrives do nothing, because the follow state is
			// still unknown.
			if (brandBean == null) {
				return@setOnSingleClickListener
			}
			// Only an explicit 0 sends a follow request; null or any other value, such as 1, sends
			// an unfollow request.
			if (brandBean?.isLiveFollow != null && brandBean?.isLiveFollow == 0) {
				followLiveRoom(brandBean?.id)
			} else {
				unfollowLiveRoom(brandBean?.id)
			}

		}


	}

	/**
	 * Only the live list is fetched again; the brand header keeps its earlier data.
	 */
	override fun onRefresh(refreshLayout: RefreshLayout) {
		loadLiveList()
	}

	override fun onLoadMore(refreshLayout: RefreshLayout) {
		smartrefreshLayout.finishLoadMore()
	}

	private fun loadBrandDetail() {

		apiService().getBrandDetailApi(brandId).subscribeCallback(baseContext, getLoadingDialog()) {
			brandBean = it.data
			// This also stops a refresh spinner if one is showing.
			smartrefreshLayout.finishRefresh()
			bindBrandData()
		}

	}

	private fun loadLiveList() {

		apiService().getLiveListApi(brandId.toString()).subscribeCallback(this, getLoadingDialog()) {
			smartrefreshLayout.finishRefresh()
			// A null list leaves the adapter's current items in place.
			if (it.data!!.list != null)
				brandAdapter.setList(it.data!!.list)

		}

	}


	private fun followLiveRoom(storeId: Int?) {
		// The request body is the id as text, sent with LoginManager.jsonMediaType.
		apiService().getFollowLiveRoom(storeId.toString().toRequestBody(LoginManager.jsonMediaType))
			.subscribeCallback(this, getLoadingDialog()) {
			/*关注状态*/
			LiveEventBus.get<Any>("bus_key_refresh_liveroom_detail_follow")
				.post(null)
			// The local flag is flipped, so the next tap sends an unfollow request without
			// fetching the detail again.
			brandBean?.isLiveFollow = 1
			collect.text = "已收藏"
			collect.setTextColor(ContextCompat.getColor(baseContext, R.color.color_99))
			collect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
			collect.background = ContextCompat.getDrawable(baseContext,
				R.drawable.bg_7fa_cor25)

		}
	}

	private fun unfollowLiveRoom(storeId: Int?) {
		apiService().getunFollowLiveRoom(storeId.toString().toRequestBody(LoginManager.jsonMediaType))
			.subscribeCallback(this, getLoadingDialog()) {
			/*未关注状态*/
			LiveEventBus.get<Any>("bus_key_refresh_liveroom_detail_follow")
				.post(null)
			// Flipping back to 0 makes the next tap send a follow request.
			brandBean?.isLiveFollow = 0
			collect.text = "收藏"
			collect.setTextColor(ContextCompat.getColor(baseContext, R.color.white))
			val drawableR = ContextCompat.getDrawable(baseContext, R.mipmap.attention)
			collect.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableR, null, null, null)
			collect.background = ContextCompat.getDrawable(baseContext,
				R.drawable.bg_upgrade_cor25
			)

		}
	}

	private fun bindBrandData() {

		// Without detail data nothing is drawn, and the live list is not requested from here.
		brandBean ?: return

		ImageLoader.loadCircle(brandBean?.storeLogo, logo)

		brandNameTv.text = brandBean?.storeName
		desc.text = brandBean?.storeDetail
		// The "万" suffix is added to the raw number, so 12 shows as "12万".
		fansNum.text = brandBean?.fansNum.toString() + "万"
		/*关注*/
		if (brandBean?.isLiveFollow != null && brandBean?.isLiveFollow != 0) {
			/*关注状态*/
			collect.text = "已收藏"
			// This branch runs for any isLiveFollow that is non-null and nonzero; null and 0 both
			// get the not-followed style below.
			collect.setTextColor(ContextCompat.getColor(baseContext, R.color.color_99))
			collect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
			collect.background =
				ContextCompat.getDrawable(baseContext, R.drawable.bg_7fa_cor25)
		} else {
			/*未关注状态*/
			collect.text = "收藏"
			collect.setTextColor(ContextCompat.getColor(baseContext, R.color.white))
			val drawableR = ContextCompat.getDrawable(baseContext, R.mipmap.attention)
			collect.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableR, null, null, null)
			collect.background = ContextCompat.getDrawable(baseContext,
				R.drawable.bg_upgrade_cor25
			)
		}

		// The empty view depends only on liveBrandVos being null, so an empty but non-null list
		// still shows the RecyclerView.
		if (brandBean?.liveBrandVos == null) {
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

		// The live list is always fetched after the header is bound, even when the empty view is
		// showing.
		loadLiveList()

	}

	var brandId = 0
	var liveState = 0
	var liveStartTime = 0L
	var viewers = 0

	var brandBean: BrandBean? = null
	/**
	 * The adapter is lazy, so the same instance is attached in initData and read in onItemClick.
	 */
	private val brandAdapter: BrandAdapter by lazy {
		BrandAdapter()
	}


	override fun onItemClick(ad: BaseQuickAdapter<*, *>, view: View, position: Int) {
		val intent = Intent(this, LiveDetailActivity::class.java)
		val item = brandAdapter.getItem(position)
		// The tapped item's id is passed as roomId; if getItem returns null, the extra is null.
		startActivity(intent.putExtra("roomId", item?.id))
	}

	override fun initImmersionBar(bar: ImmersionBar) {
		super.initImmersionBar(bar)
		// titleBar(top) pads the top view under the transparent status bar.
		bar.statusBarDarkFont(false)
			.navigationBarDarkIcon(true)
			.titleBar(top)
			.statusBarColor(R.color.color_trans)
			.navigationBarColor(R.color.white)
	}

}
