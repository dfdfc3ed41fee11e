/*
 * Binds category rows by loading the image, showing the name and highlighting the row whose
 * goodsClassId equals selectedClassId. The highlight uses the item's own colorCode, or ff7333 when
 * colorCode is empty, at 14sp. Other rows use color_140904 at 12sp. Callers set selectedClassId
 * and then refresh rows to move the highlight.
 */
package uni.star.simple.ui.adapter

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader

import uni.star.simple.R
import uni.star.simple.net.bean.FirstListBean

class HealthyClassifyAdapter :
    BaseQuickAdapter<FirstListBean?, BaseViewHolder>(R.layout.listitem_healthy_classify) {
    /**
     * Compared with ==, so a null value matches a null item or a null goodsClassId.
     */
    var selectedClassId: String? = ""

    override fun convert(helper: BaseViewHolder, item: FirstListBean?) {
        val classIv = helper.getView<ImageView>(com.core.util.R.id.image)
        ImageLoader.loadWithPlaceholder(item?.gcImage, classIv)
        helper.setText(R.id.classNameTv, item?.goodsClassName)
        if (selectedClassId == item?.goodsClassId) {
            if (TextUtils.isEmpty(item?.colorCode)) {
                helper.getView<TextView>(R.id.classNameTv)
                    .setTextColor(Color.parseColor("#ff7333"))
            } else {
                // Color.parseColor throws IllegalArgumentException when colorCode is text it
                // cannot parse.
                helper.getView<TextView>(R.id.classNameTv)
                    .setTextColor(Color.parseColor(item?.colorCode))
            }
            // Both branches set the colour and the size, so a recycled row never keeps the other
            // state's look.
            helper.getView<TextView>(R.id.classNameTv).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        } else {
            helper.getView<TextView>(R.id.classNameTv).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_140904
                )
            )
            helper.getView<TextView>(R.id.classNameTv).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
    }
}
