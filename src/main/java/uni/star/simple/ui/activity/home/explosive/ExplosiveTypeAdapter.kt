/*
 * Renders a single-select list of category chips, where each row's text color and background
 * follow the item's check flag. Tapping a row clears check on every item, sets it on the tapped
 * one, reports the position to the listener, then redraws the whole list so one chip at a time
 * looks selected.
 */
package uni.star.simple.ui.activity.home.explosive

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.bean.CategoryListBean

class ExplosiveTypeAdapter : BaseQuickAdapter<CategoryListBean?, BaseViewHolder>(R.layout.listitem_explosive_type) {
    private var listener: OnResultListener? = null
    override fun convert(holder: BaseViewHolder, item: CategoryListBean?) {
        val name = holder.getView<TextView>(R.id.typeName)
        holder.setText(R.id.typeName,item?.name)
        // Only an explicit false draws the unselected style; a null item, or a check of true or
        // null, falls into the selected branch.
        if (item?.check==false){
            name.setTextColor(ContextCompat.getColor(context, R.color.color_37))
            name.background= ContextCompat.getDrawable(context, R.mipmap.bg_evel_false)
        }else{
            name.setTextColor(ContextCompat.getColor(context, R.color.color_white))
            name.background= ContextCompat.getDrawable(context, R.mipmap.bg_evel_true)
        }
        holder.itemView.setOnSingleClickListener {
            for (bean in data) {
                bean?.check=false
            }
            item?.check=true
            listener?.onResult(holder.adapterPosition)
            notifyDataSetChanged()
        }
    }
    fun setOnResultListener(onClick: OnResultListener){
        listener = onClick
    }
    interface OnResultListener {
        fun onResult(position:Int)
    }
}
