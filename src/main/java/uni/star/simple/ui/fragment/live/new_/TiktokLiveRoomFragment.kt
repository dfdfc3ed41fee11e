/*
 * Builds a category tab strip over a ViewPager, with one TiktokLiveRoomItemFragment per category.
 * loadCategories fetches the category list and puts a fixed "综合" entry with an empty id first. It
 * creates the page fragments in the same order, attaches CateGoryPageAdapter and links the tabs,
 * then calls buildTabs to give each tab a custom icon-and-name view. Selecting or reselecting a
 * tab recolors every tab's text through updateTabColor. lottieAnim is hidden, but its click opens
 * the login screen when logged out and the task center otherwise.
 */
package uni.star.simple.ui.fragment.live.new_

import android.content.Intent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.androidkun.xtablayout.XTabLayout
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import kotlinx.android.synthetic.main.fragment_live_broadcast.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CategoryListBean
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.activity.mine.task.TaskCenterActivity
import uni.star.simple.ui.adapter.CateGoryPageAdapter
import uni.star.simple.util.LoginManager

/**
 * 直播列表
 */
class TiktokLiveRoomFragment : BaseFragment(), XTabLayout.OnTabSelectedListener {
    /**
     * Holds the fixed aggregate entry followed by the server categories. Index i matches both tab
     * i and fragments[i].
     */
    val categories = ArrayList<CategoryListBean>()
    /**
     * This list is filled in the same order as categories, so page i shows category i.
     */
    private val fragments: ArrayList<Fragment> by lazy {
        arrayListOf()
    }


    override fun getLayoutId() = R.layout.fragment_live_broadcast

    override fun initView() {
        tablayout.addOnTabSelectedListener(this)
        lottieAnim.isVisible = false
        // setOnSingleClickListener routes by login state: LoginActivity when logged out,
        // TaskCenterActivity when logged in.
        lottieAnim.setOnSingleClickListener {
            if (!LoginManager.isLoggedIn()) {
                startActivity(Intent(context, LoginActivity::class.java))
            } else {
                startActivity(Intent(context, TaskCenterActivity::class.java))
            }
        }
        loadCategories()
    }

    private fun loadCategories() {
        apiService().getLiveCategoryListApi().subscribeCallback(context) {
            try {
                // The list is cleared before rebuilding, so a repeated load does not duplicate
                // categories.
                if (categories.isNotEmpty()) {
                    this.categories.clear()
                }
                // The empty id marks the aggregate tab. buildTabs checks for id == "" to show the
                // local zonghe icon instead of loading an icon URL.
                this.categories.add(CategoryListBean("", "", 0, "综合", "0"))
                this.categories.addAll(it.list!!)

                this.categories.forEach { category ->
                    fragments.add(TiktokLiveRoomItemFragment().newInstance(category))
                }
                viewpager.adapter = CateGoryPageAdapter(childFragmentManager, this.categories, fragments)
                // Keeps up to five pages on each side of the current one alive.
                viewpager.offscreenPageLimit = 5

                // setupWithViewPager creates the tabs from the adapter. It must run before
                // buildTabs, which finds those tabs through getTabAt.
                tablayout.setupWithViewPager(viewpager)

                buildTabs()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 使用 XTabLayout 的 Tab.setCustomView() 方法设置自定义布局：
     */
    private fun buildTabs() {
        for (i in categories.indices) {
            val customView = LayoutInflater.from(context).inflate(R.layout.tab_item_live_broadcast, null)
            val tabImageView = customView.findViewById<ImageView>(R.id.image)
            // Only the aggregate entry uses a bundled image. Every other category loads its icon
            // through ImageLoader with a placeholder.
            if (categories[i].id == "") {
                tabImageView.setImageResource(R.mipmap.zonghe)
            } else {
                ImageLoader.loadWithPlaceholder(categories[i].icon, tabImageView)
            }
            val tabTextView = customView.findViewById<TextView>(R.id.tabNamTv)
            tabTextView.text = categories[i].name
            // getTabAt returns null for a missing index, and in that case the custom view is
            // skipped.
            tablayout.getTabAt(i)?.setCustomView(customView)
        }
        // Styles the first tab with the local icon and the highlight color, the same color
        // updateTabColor gives the selected tab.
        try {
            val firstTabTextView = tablayout.getTabAt(0)?.customView!!.findViewById<TextView>(R.id.tabNamTv)
            val customViewImg = tablayout.getTabAt(0)?.customView!!.findViewById<ImageView>(com.core.util.R.id.image)
            customViewImg.setImageResource(R.mipmap.zonghe)

            if (categories != null) {
                firstTabTextView.text = categories[0].name
            } else {
                firstTabTextView.text = "综合"
            }
            firstTabTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_ff7333))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Recolors every tab: the one whose position equals the index gets color_ff7333, all others get
     * color_140904. A null tab throws and is caught, leaving the colors unchanged.
     */
    private fun updateTabColor(tab: XTabLayout.Tab?) {
        try {
            for (i in 0 until categories.size) {
                if (i == tab!!.position) {
                    val tabTextView = tablayout.getTabAt(i)?.customView!!.findViewById<TextView>(R.id.tabNamTv)
                    val selectedColor = ContextCompat.getColor(requireContext(), R.color.color_ff7333)
                    tabTextView.setTextColor(selectedColor)
                } else {
                    val tabTextView = tablayout.getTabAt(i)?.customView!!.findViewById<TextView>(R.id.tabNamTv)
                    val normalColor = ContextCompat.getColor(requireContext(), R.color.color_140904)
                    tabTextView.setTextColor(normalColor)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reselecting a tab runs the same recoloring as selecting it.
     */
    override fun onTabReselected(tab: XTabLayout.Tab?) {
        updateTabColor(tab)
    }

    override fun onTabSelected(tab: XTabLayout.Tab?) {
        updateTabColor(tab)
    }

    /**
     * Nothing is needed here, because updateTabColor already resets every non-selected tab when
     * another tab is selected.
     */
    override fun onTabUnselected(tab: XTabLayout.Tab?) {

    }


}
