/*
 * Centered, dimmed dialog that shows the customer-service layout with a single close control; it
 * takes no input and returns nothing to the caller.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import uni.star.simple.R

class CustomerServiceDialog(
    private val activity: FragmentActivity
) : BaseDialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_customer_service)
        // These window attributes are set after setContentView, so the dialog spans the full
        // screen width and its height wraps the content.
        val win = window
        if (win != null) {
            val attributes = win.attributes
            attributes?.run {
                dimAmount = 0.7f
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
        }
        findViewById<ImageView>(R.id.closeTv).setOnSingleClickListener {
            dismiss()
        }
    }
}
