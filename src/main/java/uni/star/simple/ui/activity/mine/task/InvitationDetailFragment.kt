/*
 * Shows one of two invitation tabs, chosen by index. A value of 0 shows the personal layout with
 * the copy button, and any other value shows the team layout without it. index + 1 is sent as the
 * type to both the statistics request and the list request, so tab 0 asks for type 1 and tab 1 for
 * type 2. The submit button fetches the member record and copies an invitation text to the
 * clipboard, with the member code inside its link. The statistics callback fills views only for
 * index 0 and 1.
 */
package uni.star.simple.ui.activity.mine.task

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.InvitationDetailAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.weight.CommonShapeButton

/**
 * index selects the tab and defaults to 0. It is fixed for the fragment's lifetime.
 */
class InvitationDetailFragment(private val index:Int = 0) : BaseFragment() {

    private val adapter by lazy { InvitationDetailAdapter() }
    override fun getLayoutId(): Int {
        return R.layout.fragment_invitation_detail
    }

    override fun initView() {
        // Each tap makes a fresh getMember request. When data is null, nothing is copied and no
        // toast is shown.
        requireView().findViewById<CommonShapeButton>(R.id.submit).setOnSingleClickListener {
            apiService().getMember().subscribeCallback(
                context
            ) {
                it.data?.let {
                    // memberCode becomes the regcode query parameter of the copied link.
                    val url = "https://h5.partner.example/H5/index.html#/pages/settled/settled?regcode=${it.memberCode}"
                    AppUtils.copyToClipboard(requireContext(),"入驻示例联盟计划\n招募抖音直播间\n链接：${url}")
                    ToastUtils.showToast("复制成功")
                }
            }
        }
        // Both layouts and the button are set explicitly in each branch, so the visible views
        // match index whatever the layout XML declares.
        if (index == 0){
            requireView().findViewById<ConstraintLayout>(R.id.mineLayout).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.teamLayout).visibility = View.GONE
            requireView().findViewById<CommonShapeButton>(R.id.submit).visibility = View.VISIBLE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.mineLayout).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.teamLayout).visibility = View.VISIBLE
            requireView().findViewById<CommonShapeButton>(R.id.submit).visibility = View.GONE
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter=adapter

        loadStatistics()
        loadInvitations()
    }
    private fun loadInvitations() {
        // The type 1 + index maps tab 0 to 1 and tab 1 to 2. Page 1 with a size of Int.MAX_VALUE
        // loads every entry at once.
        apiService().getInviteLiveRoomList(1 + index,1,Int.MAX_VALUE).subscribeCallback(
            context
        ) {
            // A null data or list leaves the adapter unchanged.
            it.data?.let { data ->
                data.list?.let { list ->
                    adapter.setList(it.data?.list)
                }
            }
        }
    }

    private fun loadStatistics() {
        // This request carries the loading dialog; the list request runs without one.
        apiService().getInviteLiveRoomStatistics(1 + index).subscribeCallback(
            context, getLoadingDialog()
        ) {
            // For index 0, the count and the points go into the personal layout. For index 1, only
            // the count goes into the team layout, which has no points view. Any other index
            // updates nothing.
            when(index){
                0->{
                    requireView().findViewById<TextView>(R.id.taskNumTv).text = "${it.data?.size}个"
                    requireView().findViewById<TextView>(R.id.integralTv).text = "获得了${it.data?.integral}积分"
                }
                1->{
                    requireView().findViewById<TextView>(R.id.numTv).text = "${it.data?.size}个"
                }
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
