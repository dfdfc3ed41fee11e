/*
 * Binds each category to a row that shows its image and name, and colours the name to mark the
 * selected category. The selection is held in selectedClassId, which callers set. Rows only pick
 * up a change when they are bound again.
 */
package uni.star.simple.ui.activity.home.healthy

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.FirstListBean

class HealthyTabAdapter :
    BaseQuickAdapter<FirstListBean?, BaseViewHolder>(R.layout.listitem_healthy_tab) {

    var selectedClassId: String? = ""

    override fun convert(holder: BaseViewHolder, item: FirstListBean?) {
        ImageLoader.loadWithPlaceholder(
            item?.gcImage,
            holder.getView<ImageView>(com.core.util.R.id.image)
        )

        holder.setText(R.id.classNameTv, item?.goodsClassName)

        // For a null item the compared id is null, so it matches only when selectedClassId is also
        // null.
        if (selectedClassId == item?.goodsClassId) {
            // A selected category with no colour code falls back to the fixed highlight colour.
            // Otherwise its own code is parsed, and Color.parseColor throws for a string it cannot
            // parse.
            if (TextUtils.isEmpty(item?.colorCode)) {
                holder.getView<TextView>(R.id.classNameTv).setTextColor(Color.parseColor("#ff7333"))
            } else {
                holder.getView<TextView>(R.id.classNameTv).setTextColor(
                    Color.parseColor(item?.colorCode)
                )
            }
        } else {
            holder.getView<TextView>(R.id.classNameTv)
                .setTextColor(ContextCompat.getColor(context, R.color.color_140904))
        }
    }
}
