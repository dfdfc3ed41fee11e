/*
 * Shows a two-column staggered product grid, filtered by the first and second ids from the
 * arguments, under a header of ranked product rows. initView reads the arguments, builds one
 * header row per product in the passed list, attaches the header if it is not yet attached, resets
 * pageNum to 1 and calls loadData. Each load-more callback advances pageNum and calls loadData
 * again. loadData replaces the grid on page 1 and appends on later pages, turning load-more off
 * once a later page comes back empty. Pull-to-refresh is disabled, so paging moves forward from
 * page 1 until initView runs again.
 */
package uni.star.simple.ui.activity.home.healthy

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import org.jetbrains.anko.startActivity
import uni.star.simple.MyApp
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.HomeProductBean
import uni.star.simple.ui.activity.home.produt.ProductDetailsActivity
import uni.star.simple.ui.activity.home.produt.TiktokProductDetailActivity
import uni.star.simple.ui.adapter.HealthyTwoAdapter

class HealthyListFragment : BaseFragment(), OnLoadMoreListener {

    /**
     * Page requested by the next loadData call: 1 replaces the adapter's list, and any higher page
     * is appended.
     */
    var pageNum = 1
    var pageSize:Int = 10

    var colorCode: String? = ""
    var firstId: String? = ""
    var secondId: String? = ""
    /**
     * Products for the header rank rows, read from the "list" argument; when it is null, the
     * header gets no rows.
     */
    var productList: MutableList<HomeProductBean>? = null

    private val adapter: HealthyTwoAdapter by lazy {
        HealthyTwoAdapter()
    }
    /**
     * Inflated once per fragment instance and reused, which is why initView clears its rows before
     * rebuilding them.
     */
    private val headView: View by lazy {
        LayoutInflater.from(requireContext()).inflate(R.layout.layout_healthy_head, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_healtht
    }

    override fun initView() {
        colorCode=arguments?.getString("colorCode")
        firstId=arguments?.getString("firstId")
        secondId=arguments?.getString("secondId")
        // Expects the ArrayList stored under "list" by newInstance.
        productList=arguments?.getSerializable("list") as ArrayList<HomeProductBean>?
        val refreshLayout =
            requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)

        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener(this)

        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE keeps the layout manager from moving items between the two columns to
        // close gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // If initView runs again on the same instance, the reused headView would otherwise get a
        // second set of rank rows.
        if (headView.findViewById<LinearLayoutCompat>(R.id.headLinearLayout).childCount > 0) {
            headView.findViewById<LinearLayoutCompat>(R.id.headLinearLayout).removeAllViews()
        }
        productList?.forEachIndexed { index, product ->
            val pView = LayoutInflater.from(requireContext())
                .inflate(R.layout.listitem_healthy_rank, null).apply {
                    // When there is no colorCode argument, the accent line uses a fixed color.
                    // Otherwise colorCode must be a string that Color.parseColor accepts, such as
                    // "#RRGGBB".
                    if (TextUtils.isEmpty(colorCode)) {
                        findViewById<View>(R.id.linexx).setBackgroundColor(Color.parseColor("#ff7333"))
                    } else {
                        findViewById<View>(R.id.linexx).setBackgroundColor(
                            Color.parseColor(
                                colorCode
                            )
                        )
                    }
                    // The large image uses backgroundImg and falls back to the product image when
                    // backgroundImg is empty. productImg below shows the product image in both
                    // cases.
                    if (!TextUtils.isEmpty(product.backgroundImg)) {
                        ImageLoader.loadRounded(
                            product.backgroundImg,
                            findViewById<ImageView>(R.id.image),
                            10f,
                            null,
                            errorDefaultRes = R.mipmap.ic_default_product
                        )
                    } else {
                        ImageLoader.loadRounded(
                            product.image,
                            findViewById<ImageView>(R.id.image),
                            10f,
                            null,
                            errorDefaultRes = R.mipmap.ic_default_product
                        )
                    }
                    ImageLoader.loadRounded(
                        product.image,
                        findViewById<ImageView>(R.id.productImg),
                        5f,
                        null,
                        errorDefaultRes = R.mipmap.ic_default_product
                    )
                    findViewById<TextView>(R.id.productTitle).text = product.name
                    findViewById<TextView>(R.id.unitTv).typeface = MyApp.instance.typeface
                    findViewById<TextView>(R.id.priceTv).typeface = MyApp.instance.typeface
                    findViewById<TextView>(R.id.priceTv).text=product.promotionPrice.toString()
                    findViewById<TextView>(R.id.advword).text=product.advword

                    findViewById<TextView>(R.id.subTag).text=product.tag

                    // Only the first product gets the first rank badge; every later row shares the
                    // second badge.
                    if (index ==0) {
                        findViewById<ImageView>(R.id.rankImg)
                            .setImageResource(R.mipmap.baopin_title01)
                    } else {
                        findViewById<ImageView>(R.id.rankImg)
                            .setImageResource(R.mipmap.baopin_title02)
                    }
                    setOnSingleClickListener {
                      // platformType 0 opens ProductDetailsActivity marked as healthy. Type 1
                      // opens TiktokProductDetailActivity with the type passed as a string source.
                      // Any other value makes the tap do nothing.
                      if (product.platformType==0){
                          // context is null once the fragment is detached, and in that case no
                          // activity is started.
                          this@HealthyListFragment.context?.run {
                              startActivity<ProductDetailsActivity>(
                                  "productId" to  product.platformId,
                                  "productType" to  "defaultProduct",
                                  "isHealthy" to true
                              )
                          }
                      }else if (product.platformType==1){
                          this@HealthyListFragment.context?.run {
                              startActivity<TiktokProductDetailActivity>(
                                  "productId" to product.platformId,
                                  "source" to product.platformType.toString()
                              )
                          }
                      }
                    }
                }
            headView.findViewById<LinearLayoutCompat>(R.id.headLinearLayout)
                .addView(pView)
        }
        // A non-null parent means the header already sits in the adapter's header container, so a
        // repeat initView only refreshes its rows and does not add a second header.
        if (headView.parent == null) {
            adapter.addHeaderView(headView)
        }
        // Reset so that a rebuilt view starts again from the first page and replaces the grid
        // contents.
        pageNum = 1
        loadData()
    }

    private fun loadData() {
        apiService().getHotProduct( firstId, secondId, pageNum,pageSize).subscribeCallback(context = context ,onNext = {
            if (pageNum==1){
                // Page 1 replaces whatever the grid held. For example, after paging to 3, a new
                // initView shows page 1 alone.
                adapter.setList(it.data?.list)
            }else{
                // Later pages need a non-null data list. An empty page marks the end of results,
                // and load-more is then switched off so onLoadMore stops firing.
                adapter.addData(it.data?.list!!)
                try {
                    var list = it.data?.list!!
                    /**数据加载完毕*/
                    if (list?.isEmpty()!!) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .setEnableLoadMore(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            try {
                // Runs for every page, page 1 included, to end the load-more state. The try
                // absorbs the exception requireView throws when the response arrives after the
                // view is gone.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Keys must match those read in initView. The list is cast to ArrayList for putSerializable,
     * so callers must pass an ArrayList or null.
     */
    fun newInstance(colorCode: String, firstId: String, secondId: String, list: List<HomeProductBean>?): HealthyListFragment {
        val fragment = HealthyListFragment()
        val bundle = Bundle()
        bundle.putString("colorCode", colorCode)
        bundle.putString("firstId", firstId)
        bundle.putString("secondId", secondId)
        // The cast requires callers to pass an ArrayList or null; any other List implementation
        // fails here.
        bundle.putSerializable("list", list as ArrayList<HomeProductBean>?)
        fragment.arguments = bundle
        return fragment
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before loading, so the first load-more requests page 2, the next page 3, and
        // so on.
        pageNum++
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
