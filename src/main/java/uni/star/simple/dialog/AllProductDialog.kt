/*
 * Shows a dimmed dialog anchored to the bottom of the screen that lists video product entries. In
 * onCreate, the caller's list is handed to an AllProductAdapter inside a vertical RecyclerView.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ui.BaseDialog
import kotlinx.android.synthetic.main.dialog_all_product.*
import uni.star.simple.R
import uni.star.simple.net.bean.VideoProductListBean
import uni.star.simple.ui.adapter.AllProductAdapter

class AllProductDialog(private val activity: FragmentActivity, private val videoList: ArrayList<VideoProductListBean>?)
    : BaseDialog(activity, R.style.BottomStyleDialog) {
    /**
     * Built lazily on first access in onCreate, so a single adapter instance serves the dialog for
     * its whole life.
     */
    private val adapter by lazy { AllProductAdapter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_all_product)
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        // The layout manager and adapter are attached before the data is set, so the list renders
        // as soon as setList runs.
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        adapter.setList(videoList)
    }
}
