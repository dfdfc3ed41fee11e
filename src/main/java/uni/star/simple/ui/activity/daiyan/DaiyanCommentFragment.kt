/*
 * Shows the "allSay" strings of the item in its arguments as a tag cloud. newInstance stores the
 * item in the argument Bundle under "item", and initData reads it back, wraps the list in
 * SayTagAdapter and attaches that adapter to the TagCloudView.
 */
package uni.star.simple.ui.activity.daiyan

import android.os.Bundle
import com.jallelin.common.ccc.base.BaseFragment
import com.moxun.tagcloudlib.view.TagCloudView
import uni.star.simple.R
import uni.star.simple.net.bean.EndorseGoodsListBean
import uni.star.simple.ui.adapter.SayTagAdapter

class DaiyanCommentFragment : BaseFragment() {
    var endorseGoods: EndorseGoodsListBean? = null
    override fun initData() {
        // Arguments holding a non-null "item" are required, and requireView needs the fragment's
        // view to exist already.
        endorseGoods = arguments?.getSerializable("item") as EndorseGoodsListBean?
        val list: MutableList<String> = endorseGoods!!.allSay as MutableList<String>
        val adapter = SayTagAdapter(list)
        requireView().findViewById<TagCloudView>(R.id.fragmentTagcloud).setAdapter(adapter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_daiyan_comment
    }

    fun newInstance(item: EndorseGoodsListBean?): DaiyanCommentFragment {
        val fragment = DaiyanCommentFragment()
        val bundle = Bundle()
        bundle.putSerializable("item", item)
        fragment.arguments = bundle
        return fragment
    }
}
