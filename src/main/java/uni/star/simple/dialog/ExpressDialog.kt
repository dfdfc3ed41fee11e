/*
 * Shows the details of one ExpressBean in a full-width dialog pinned to the bottom of the screen.
 * onCreate inflates the layout, dims and sizes the window, attaches a vertical list backed by
 * ExpressAdapter, sets the name label and loads the item's list. The submit button only closes the
 * dialog.
 */
package uni.star.simple.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import kotlinx.android.synthetic.main.dialog_express.*
import uni.star.simple.R
import uni.star.simple.net.bean.ExpressBean
import uni.star.simple.ui.adapter.ExpressAdapter

class ExpressDialog(context: Context, private val item: ExpressBean) : BaseDialog(context, R.style.BottomStyleDialog) {

    /**
     * Built lazily on first access, which happens in onCreate when it is attached to the
     * RecyclerView.
     */
    private val adapter by lazy {
        ExpressAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_express)
        val dialogWindow = window
        // The attributes are changed only when window is non-null; otherwise this block is skipped
        // and the window keeps its default size, position and dim.
        dialogWindow?.attributes?.apply {
            //背影透明度
            dimAmount = 0.7f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        submit.setOnSingleClickListener {
            dismiss()
        }
        name.text = "快递名称：" + item.name
        adapter.setList(item.list)
    }

}
