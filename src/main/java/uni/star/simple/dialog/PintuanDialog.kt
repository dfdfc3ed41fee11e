/*
 * Shows a dimmed, bottom-anchored dialog that lists PintuanHeadBean entries and routes taps on
 * them to one of two activities. In onCreate, the dialog registers itself as the adapter's click
 * listener and then hands over the list. PintuanAdapter reports a type code with each click, and
 * onPintuanClick maps that code to a destination, then closes the dialog.
 */
package uni.star.simple.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ui.BaseDialog
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.dialog_more_pt.*
import uni.star.simple.R
import uni.star.simple.net.bean.PintuanHeadBean
import uni.star.simple.ui.activity.home.pintuan.ParticipatePtActivity
import uni.star.simple.ui.activity.home.pintuan.RegimentDetailActivity
import uni.star.simple.ui.adapter.PintuanAdapter

/**
 * pintuanList is read only once, in onCreate, so reassigning it after the dialog is created does
 * not change the rows shown.
 */
class PintuanDialog(context: Context, var pintuanList: ArrayList<PintuanHeadBean>?) : BaseDialog(context, R.style.BottomStyleDialog), PintuanAdapter.OnPintuanClickListener {
    /**
     * Type 1 opens RegimentDetailActivity with "regimentId" set to the item's pintuangroup_headid,
     * and type 2 opens ParticipatePtActivity with "pintuangroup_id". Any other type does nothing
     * and leaves the dialog open. A null item puts null into the extra pair.
     */
    override fun onPintuanClick(type: Int, item: PintuanHeadBean?) {
        when (type) {
            1 -> {
                AnkoInternals.internalStartActivity(context, RegimentDetailActivity::class.java, arrayOf("regimentId" to item?.pintuangroup_headid))
                // The dialog closes right after the activity is started, so it is gone when the
                // user comes back.
                dismiss()
            }
            2 -> {
                AnkoInternals.internalStartActivity(context, ParticipatePtActivity::class.java, arrayOf("pintuangroup_id" to item?.pintuangroup_id))
                dismiss()
            }
        }
    }

    private val adapter by lazy { PintuanAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_more_pt)
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        // The listener is registered before setList, so taps on the first rows are already routed
        // to onPintuanClick.
        adapter.setOnPintuanClickListener(this)
        adapter.setList(pintuanList)
    }
}
