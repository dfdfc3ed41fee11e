/*
 * Binds each meal package row, styles it as selected or not, and lets the user pick exactly one. A
 * click clears the check flag on every item in the adapter's data, sets it on the tapped item,
 * reports that item to the registered OnMealSelectListener and redraws all rows. convert then
 * reads each item's check flag to choose white text with the "true" drawables, or color_99 text
 * with the "false" drawables. The check flag on the MealBean objects themselves is the only
 * selection state, so it survives rebinding.
 */
package uni.star.simple.ui.activity.ai

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.bean.MealBean

class RechargeAdapter : BaseQuickAdapter<MealBean?, BaseViewHolder>(R.layout.listitem_recharge) {
    /**
     * Single listener slot. It stays null until setOnMealSelectListener is called; until then
     * clicks still change the selection but report to nobody.
     */
    private var mealClickListener: OnMealSelectListener? = null
    override fun convert(holder: BaseViewHolder, item: MealBean?) {
        // The badge shows only when isRecommend is exactly 1; any other value, or a null item,
        // removes it from the layout.
        if (item?.isRecommend == 1) {
            holder.setVisible(R.id.recommend, true)
        } else {
            holder.setGone(R.id.recommend, true)
        }
        holder.setText(R.id.recharge_title, item?.mealName)
        holder.setText(R.id.recharge_price, item?.mealPrice)
        holder.setText(R.id.expiration_date, "有效期" + item?.day + "天")
        // only the clicked meal stays checked
        holder.itemView.setOnSingleClickListener {
            // Safe calls skip null entries in the data list.
            for (bean in data) {
                bean?.check = false
            }
            item?.check = true
            mealClickListener?.onMealSelect(item)
            // A full rebind is needed because the previously checked row must also be redrawn with
            // the unchecked style.
            notifyDataSetChanged()
        }

        // Every styled view is set in both branches, since recycled holders keep the colours and
        // backgrounds of the row they last showed.
        if (item?.check == true) {
            holder.getView<TextView>(R.id.recommend).background = ContextCompat.getDrawable(context, R.drawable.bg_tuijian_cor)
            holder.setTextColor(R.id.recommend, ContextCompat.getColor(context, R.color.white))
            holder.setTextColor(R.id.recharge_title, ContextCompat.getColor(context, R.color.white))
            holder.setTextColor(R.id.recharge_title2, ContextCompat.getColor(context, R.color.white))
            holder.setTextColor(R.id.recharge_price, ContextCompat.getColor(context, R.color.white))
            holder.setTextColor(R.id.expiration_date, ContextCompat.getColor(context, R.color.white))
            holder.getView<TextView>(R.id.expiration_date).setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_recharge_bottom_cor10_true
                )
            )
            holder.getView<ImageView>(com.core.util.R.id.image).setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_recharge_cor10_true
                )
            )
        } else {
            holder.getView<TextView>(R.id.recommend).background = ContextCompat.getDrawable(context, R.drawable.bg_tuijian_cor_false)
            holder.setTextColor(R.id.recommend, ContextCompat.getColor(context, R.color.color_99))
            holder.setTextColor(R.id.recharge_title, ContextCompat.getColor(context, R.color.color_99))
            holder.setTextColor(R.id.recharge_title2, ContextCompat.getColor(context, R.color.color_99))
            holder.setTextColor(R.id.recharge_price, ContextCompat.getColor(context, R.color.color_99))
            holder.setTextColor(R.id.expiration_date, ContextCompat.getColor(context, R.color.color_99))
            holder.getView<TextView>(R.id.expiration_date).setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_recharge_bottom_cor10_false
                )
            )
            holder.getView<ImageView>(com.core.util.R.id.image).setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_recharge_cor10_false
                )
            )
        }


    }

    /**
     * A later call replaces the earlier listener.
     */
    fun setOnMealSelectListener(onClick: OnMealSelectListener) {
        this.mealClickListener = onClick
    }

    interface OnMealSelectListener {
        fun onMealSelect(item: MealBean?)
    }
}
