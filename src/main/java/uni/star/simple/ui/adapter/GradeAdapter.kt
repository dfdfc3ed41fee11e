/*
 * Binds each grade row. The adapter-wide achieveType, the isInProgress flag and whether the row
 * sits at position 0 choose an icon, a status label, colours and a number size, and the item's two
 * ratio fields show as "a:b". A tap unchecks every bean, checks the tapped one, tells the listener
 * and redraws all rows, so the single selection lives in the beans' check flags. The selection
 * block runs after the achieveType branch and sets the number size again. The status check comes
 * last and undoes the selection's visibility changes.
 */
package uni.star.simple.ui.adapter

import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener

import uni.star.simple.R
import uni.star.simple.net.bean.GradeListBean

/**
 * When status is 1, every row keeps its state label visible and its triangle hidden, whatever its
 * check flag.
 */
class GradeAdapter(private val status: Int) :
    BaseQuickAdapter<GradeListBean?, BaseViewHolder>(R.layout.listitem_grade) {
    /**
     * Read only by the first row when achieveType is 0, and by rows after the first when
     * achieveType is 50. Rows read it only when bound, so changing it needs a refresh before rows
     * restyle.
     */
    var isInProgress: Boolean = true
    /**
     * Only 0, 50 and 100 match the when below. Any other value leaves the icon, label and colours
     * as the layout or the recycled holder last had them.
     */
    var achieveType: Int = 0
    private var itemSelectListener: OnItemSelectListener? = null

    override fun convert(helper: BaseViewHolder, item: GradeListBean?) {
        val achieveIv = helper.getView<ImageView>(R.id.achieveTv)
        // Example: achieveType 50 with isInProgress true gives row 0 the completed icon with
        // "已达标", and every later row the being icon with "正在进行" in color_ff7333.
        when (achieveType) {
            0 -> {
                // The position is read at bind time, so only the row bound at adapter position 0
                // gets the special case.
                if (helper.adapterPosition == 0) {
                    if (isInProgress) {
                        achieveIv.setImageResource(R.mipmap.being)
                        helper.setText(R.id.achieveStateTv, "正在进行")
                        helper.getView<TextView>(R.id.achieveStateTv).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_ff7333
                            )
                        )
                        helper.getView<TextView>(R.id.achieveNumTv).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_ff7333
                            )
                        )
                        // This size lasts only until the selection block below, which always sets
                        // the size to sp_16 or sp_12.
                        val sp16 = context.resources.getDimensionPixelSize(R.dimen.sp_16)
                        helper.getView<TextView>(R.id.achieveNumTv)
                            .setTextSize(TypedValue.COMPLEX_UNIT_PX, sp16.toFloat())
                    } else {
                        achieveIv.setImageResource(R.mipmap.ic_no_completed)
                        helper.setText(R.id.achieveStateTv, "未达标")
                        helper.getView<TextView>(R.id.achieveNumTv).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_ff7333
                            )
                        )
                        helper.getView<TextView>(R.id.achieveStateTv).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_99
                            )
                        )
                        val sp12 = context.resources.getDimensionPixelSize(R.dimen.sp_12)
                        helper.getView<TextView>(R.id.achieveNumTv)
                            .setTextSize(TypedValue.COMPLEX_UNIT_PX, sp12.toFloat())
                    }
                } else {
                    // With achieveType 0, rows after the first are always styled as not met,
                    // whatever isInProgress is.
                    achieveIv.setImageResource(R.mipmap.ic_no_completed)
                    helper.setText(R.id.achieveStateTv, "未达标")
                    helper.getView<TextView>(R.id.achieveNumTv).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_ff7333
                        )
                    )
                    helper.getView<TextView>(R.id.achieveStateTv).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_99
                        )
                    )
                    val sp12 = context.resources.getDimensionPixelSize(R.dimen.sp_12)
                    helper.getView<TextView>(R.id.achieveNumTv)
                        .setTextSize(TypedValue.COMPLEX_UNIT_PX, sp12.toFloat())
                }
            }

            // With achieveType 50, the first row always shows as met, and later rows depend on
            // isInProgress.
            50 -> {
                if (helper.adapterPosition == 0) {
                    achieveIv.setImageResource(R.mipmap.completed)
                    helper.setText(R.id.achieveStateTv, "已达标")
                    helper.getView<TextView>(R.id.achieveStateTv).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_99
                        )
                    )
                    helper.getView<TextView>(R.id.achieveNumTv).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_ff7333
                        )
                    )
                    val sp12 = context.resources.getDimensionPixelSize(R.dimen.sp_12)
                    helper.getView<TextView>(R.id.achieveNumTv)
                        .setTextSize(TypedValue.COMPLEX_UNIT_PX, sp12.toFloat())
                } else {
                    if (isInProgress) {
                        achieveIv.setImageResource(R.mipmap.being)
                        helper.setText(R.id.achieveStateTv, "正在进行")
                        helper.getView<TextView>(R.id.achieveStateTv).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_ff7333
                            )
                        )
                        helper.getView<TextView>(R.id.achieveNumTv).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_ff7333
                            )
                        )
                        val sp16 = context.resources.getDimensionPixelSize(R.dimen.sp_16)
                        helper.getView<TextView>(R.id.achieveNumTv)
                            .setTextSize(TypedValue.COMPLEX_UNIT_PX, sp16.toFloat())
                    } else {
                        achieveIv.setImageResource(R.mipmap.ic_no_completed)
                        helper.setText(R.id.achieveStateTv, "未达标")
                        helper.getView<TextView>(R.id.achieveNumTv).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_ff7333
                            )
                        )
                        helper.getView<TextView>(R.id.achieveStateTv).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_99
                            )
                        )
                        val sp12 = context.resources.getDimensionPixelSize(R.dimen.sp_12)
                        helper.getView<TextView>(R.id.achieveNumTv)
                            .setTextSize(TypedValue.COMPLEX_UNIT_PX, sp12.toFloat())
                    }
                }
            }

            // With achieveType 100, both branches are the same, so every row shows as met.
            100 -> {
                if (helper.adapterPosition == 0) {
                    achieveIv.setImageResource(R.mipmap.completed)
                    helper.setText(R.id.achieveStateTv, "已达标")
                    helper.getView<TextView>(R.id.achieveStateTv).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_99
                        )
                    )
                    helper.getView<TextView>(R.id.achieveNumTv).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_ff7333
                        )
                    )
                    val sp12 = context.resources.getDimensionPixelSize(R.dimen.sp_12)
                    helper.getView<TextView>(R.id.achieveNumTv)
                        .setTextSize(TypedValue.COMPLEX_UNIT_PX, sp12.toFloat())
                } else {
                    achieveIv.setImageResource(R.mipmap.completed)
                    helper.setText(R.id.achieveStateTv, "已达标")
                    helper.getView<TextView>(R.id.achieveStateTv).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_99
                        )
                    )
                    helper.getView<TextView>(R.id.achieveNumTv).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_ff7333
                        )
                    )
                    val sp12 = context.resources.getDimensionPixelSize(R.dimen.sp_12)
                    helper.getView<TextView>(R.id.achieveNumTv)
                        .setTextSize(TypedValue.COMPLEX_UNIT_PX, sp12.toFloat())
                }
            }
        }

        // Both parts are read through a nullable item, so a null item or field prints as "null" on
        // its side of the colon.
        helper.setText(
            R.id.achieveNumTv,
            "${item?.starBeanRatio}:${item?.integralProportion}"
        )
        // The listener is set again on each bind. The lambda captures this row's item and replaces
        // the one a recycled holder held before.
        helper.itemView.setOnSingleClickListener {
            // Clearing every bean first leaves exactly one checked item after a tap on a non-null
            // item, even if several were checked before.
            data.forEach {
                it?.check = false
            }
            item?.check = true
            // The listener runs after the flags change, so it sees the new selection. It can
            // receive null when the bound item is null.
            itemSelectListener?.onItemSelect(item)
            // A full redraw is needed because the row that was checked before may be anywhere in
            // the list and must drop its triangle and larger number.
            notifyDataSetChanged()
        }
        // A checked row shows the triangle and hides its state label at sp_16. Unchecked rows do
        // the reverse at sp_12, so the final number size depends only on the check flag.
        if (item?.check == true) {
            helper.setVisible(com.jallelin.common.R.id.triangle, true)
            helper.setGone(R.id.achieveStateTv, true)
            val sp16 = context.resources.getDimensionPixelSize(R.dimen.sp_16)
            helper.getView<TextView>(R.id.achieveNumTv)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, sp16.toFloat())
        } else {
            helper.setGone(com.jallelin.common.R.id.triangle, true)
            helper.setVisible(R.id.achieveStateTv, true)
            val sp12 = context.resources.getDimensionPixelSize(R.dimen.sp_12)
            helper.getView<TextView>(R.id.achieveNumTv)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, sp12.toFloat())
        }
        // Runs last so it overrides the selection's visibility. A checked row still keeps the
        // sp_16 number size.
        if (status == 1) {
            helper.setVisible(R.id.achieveStateTv, true)
            helper.setGone(com.jallelin.common.R.id.triangle, true)
        }
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    fun setOnItemSelectListener(onClick: OnItemSelectListener) {
        itemSelectListener = onClick
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface OnItemSelectListener {
        fun onItemSelect(item: GradeListBean?)
    }
}
