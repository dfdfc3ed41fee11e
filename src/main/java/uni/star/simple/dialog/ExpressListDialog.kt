/*
 * Lets the user pick one courier company from a dialog pinned to the bottom of the screen. The
 * caller passes a company list, which may be null, and a callback. onCreate shows the list through
 * a lazily created ExpressListAdapter and registers this dialog as the row click listener. Tapping
 * a row passes that company to successFun and then dismisses. cancelTv dismisses without calling
 * back.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import kotlinx.android.synthetic.main.dialog_express_list.*
import uni.star.simple.R
import uni.star.simple.net.bean.ExpressCompanyBean
import uni.star.simple.ui.adapter.ExpressListAdapter

/**
 * 快递公司列表弹窗
 */
class ExpressListDialog(
    private val activity: FragmentActivity,
    private val list: MutableList<ExpressCompanyBean>?,
    private val successFun: (ExpressCompanyBean) -> Unit
) : BaseDialog(activity, R.style.BottomStyleDialog), OnItemClickListener {

    private val adapter by lazy {
        ExpressListAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_express_list)
        val dialogWindow = window
        dialogWindow?.attributes?.apply {
            //背影透明度
            dimAmount = 0.7f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        cancelTv.setOnSingleClickListener {
            dismiss()
        }
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        // The list is handed over as given, null included, so the rows reflect the caller's list
        // at creation time.
        adapter.setList(list)
        adapter.setOnItemClickListener(this)
    }

    /**
     * position indexes the adapter's current data, so the callback gets the bean shown in the
     * tapped row. The callback runs before dismiss.
     */
    override fun onItemClick(ad: BaseQuickAdapter<*, *>, view: View, position: Int) {
        successFun(adapter.getItem(position))
        dismiss()
    }

}
