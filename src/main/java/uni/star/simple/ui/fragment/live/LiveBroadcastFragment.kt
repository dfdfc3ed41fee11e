/*
 * Builds a live-room screen whose tabs and pages come from a room-type list fetched from the
 * server. initView wires the tab listener and the animation click (login screen when logged out,
 * else the task center), then starts the fetch. Its callback puts a local entry with id -1 first,
 * creates one item fragment per type, binds the pager and tab layout, and only then fills each
 * tab's custom view. The roomTypes list is shared by the adapter, setupTabs and updateTabColors,
 * so tab positions line up with list indices.
 */
package uni.star.simple.ui.fragment.live

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.androidkun.xtablayout.XTabLayout
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.LiveRoomTypeBean
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.activity.mine.task.TaskCenterActivity
import uni.star.simple.ui.adapter.BaseLiveRoomPageAdapter
import uni.star.simple.util.LoginManager

class LiveBroadcastFragment : BaseFragment(), XTabLayout.OnTabSelectedListener {

    /**
     * The same list instance is handed to the adapter, so loading clears and refills it rather
     * than replacing it.
     */
    var roomTypes: java.util.ArrayList<LiveRoomTypeBean?>? = java.util.ArrayList()
    /**
     * One page fragment per roomTypes entry, in the same order.
     */
    private val fragments: java.util.ArrayList<Fragment> by lazy { java.util.ArrayList<Fragment>() }


    override fun initView() {
        requireView().findViewById<XTabLayout>(R.id.tablayout).addOnTabSelectedListener(this)
        requireView().findViewById<LottieAnimationView>(R.id.lottieAnim)
            .setOnSingleClickListener {
                if (!LoginManager.isLoggedIn()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return@setOnSingleClickListener
                }

                startActivity(
                    Intent(
                        context,
                        TaskCenterActivity::class.java
                    )
                )
            }
        // The listener is attached before loading, so selection events caused by binding the pager
        // reach updateTabColors.
        loadRoomTypes()
    }

    private fun setupTabs() {

        // Runs after setupWithViewPager, since getTabAt(i) returns the tabs that binding created;
        // a null tab silently drops its custom view.
        for (i in roomTypes!!.indices) {
            val customView = LayoutInflater.from(context)
                .inflate(R.layout.tab_item_live_broadcast, null)
            val id = roomTypes!![i]!!.id
            // Any id other than -1, null included, loads the remote logo; only the prepended entry
            // (id -1) gets the local zonghe image. For example, id 3 loads typeLogo and id -1 uses
            // the mipmap.
            if (id == null || id != -1) {
                ImageLoader.loadWithPlaceholder(
                    roomTypes!![i]?.typeLogo,
                    customView.findViewById<ImageView>(R.id.image)
                )
            } else {
                customView.findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.zonghe)
            }
            customView.findViewById<TextView>(R.id.tv_tab_text).text =
                roomTypes!![i]?.typeName
            requireView().findViewById<XTabLayout>(R.id.tablayout).getTabAt(i)
                ?.setCustomView(customView)
        }
        // Gives tab 0 the highlight color and the zonghe image. A missing custom view makes a cast
        // throw, and the catch leaves tab 0 unchanged.
        try {
            val textView =
                requireView().findViewById<XTabLayout>(R.id.tablayout).getTabAt(0)
                    ?.customView?.findViewById<View>(R.id.tv_tab_text) as TextView
            (requireView().findViewById<XTabLayout>(R.id.tablayout).getTabAt(0)
                ?.customView?.findViewById<View>(R.id.image) as ImageView).setImageResource(R.mipmap.zonghe)
            // The fallback text is used only when the list itself is null.
            if (roomTypes != null) {
                textView.text = roomTypes!![0]?.typeName
            } else {
                textView.text = "综合"
            }
            textView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_ff7333
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun loadRoomTypes() {
        apiService().getLiveRoomTypeApi().subscribeCallback(context) {
            try {
                // Clearing first keeps a repeated load from duplicating entries.
                if (roomTypes!!.isNotEmpty()) {
                    roomTypes!!.clear()
                }
                // Prepended so that it sits at index 0, matching the tab-0 handling in setupTabs.
                roomTypes?.add(LiveRoomTypeBean(-1, "0", "", "综合"))
                // A null list throws here. The catch then leaves only the prepended entry and
                // never binds the pager.
                roomTypes?.addAll(it.list!!)
                for (type in roomTypes!!) {
                    fragments.add(LiveBroadcastItemFragment().newInstance(type))
                }
                val baseLiveRoomPageAdapter =
                    BaseLiveRoomPageAdapter(
                        getChildFragmentManager(),
                        roomTypes, fragments
                    )
                requireView().findViewById<ViewPager>(R.id.viewpager)
                    .setAdapter(baseLiveRoomPageAdapter)
                // Keeps up to five pages on each side of the current one alive.
                requireView().findViewById<ViewPager>(R.id.viewpager)
                    .setOffscreenPageLimit(5)
                requireView().findViewById<XTabLayout>(R.id.tablayout)
                    .setupWithViewPager(requireView().findViewById(R.id.viewpager))
                setupTabs()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_broadcast
    }

    override fun onTabSelected(tab: XTabLayout.Tab?) {
        updateTabColors(tab)
    }

    /**
     * Same recoloring as onTabSelected.
     */
    override fun onTabReselected(tab: XTabLayout.Tab?) {
        updateTabColors(tab)
    }

    /**
     * Walks every index, painting color_ff7333 on the tab at tab.position and color_37 on all
     * others. A null tab or a missing custom view throws, which stops the loop partway.
     */
    private fun updateTabColors(tab: XTabLayout.Tab?) {
        try {
            for (i in roomTypes!!.indices) {
                if (i == tab!!.position) {
                    val color = ContextCompat.getColor(
                        requireContext(),
                        R.color.color_ff7333
                    )
                    (requireView().findViewById<XTabLayout>(R.id.tablayout).getTabAt(i)
                        ?.customView!!.findViewById<View>(R.id.tv_tab_text) as TextView).setTextColor(color)
                } else {
                    val color = ContextCompat.getColor(
                        requireContext(),
                        R.color.color_37
                    )
                    (requireView().findViewById<XTabLayout>(R.id.tablayout).getTabAt(i)
                        ?.customView!!.findViewById<View>(R.id.tv_tab_text) as TextView).setTextColor(color)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Nothing is needed here, because selecting the new tab repaints every tab.
     */
    override fun onTabUnselected(tab: XTabLayout.Tab?) {}
}
