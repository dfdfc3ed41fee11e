/*
 * Lists refund reasons in a bottom dialog and hands the tapped one back to the caller. The dialog
 * registers itself as the adapter's click listener, so a tap reaches onReasonClick, which passes
 * the item to onSelected and then closes the dialog.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import uni.star.simple.R
import uni.star.simple.net.bean.RefundReasonListBean
import uni.star.simple.ui.adapter.RefundReasonAdapter
import uni.star.simple.weight.CommonShapeButton

/**
 * 退款原因选择弹窗
 */
class RefundReasonDialog(
    private val activity: FragmentActivity,
    private val reasons: List<RefundReasonListBean>?,
    private val onSelected: (RefundReasonListBean?) -> Unit
) : BaseDialog(activity, R.style.BottomStyleDialog),
    RefundReasonAdapter.OnReasonClickListener {
    private val adapter: RefundReasonAdapter by lazy { RefundReasonAdapter() }
    /**
     * The callback runs before dismiss, and the item is passed on as given, null included.
     */
    override fun onReasonClick(item: RefundReasonListBean?) {
        onSelected(item)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_refund_reason)
        window?.attributes?.let {
            it.dimAmount = 0.7f
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.gravity= Gravity.BOTTOM
        }
        val cancelTv: CommonShapeButton = findViewById(R.id.cancelTv)
        cancelTv.setOnSingleClickListener {
            dismiss()
        }

        findViewById<RecyclerView>(R.id.recyclerview).apply {
            // The qualified names select the dialog's context and adapter field, because inside
            // apply the plain names would resolve to the RecyclerView's own properties.
            this.layoutManager=LinearLayoutManager(this@RefundReasonDialog.context)
            this.adapter=this@RefundReasonDialog.adapter
        }
        adapter.setOnClickListener(this)
        // reasons may be null and goes to the adapter unchanged. Cancel closes the dialog without
        // calling onSelected.
        adapter.setList(reasons)
    }

}
