/*
 * Shows each spec group as a title above a wrapping set of selectable values, using a nested
 * SpecItemAdapter per row. A tap on a value clears check on every value of that group, marks the
 * tapped one, and notifies the outer adapter, which passes the whole group to its own listener.
 * The group is then redrawn so only the checked value is highlighted. Selection is stored in the
 * beans' check fields, so it reappears when a row is bound again.
 */
package uni.star.simple.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.bean.SpecItemBean
import uni.star.simple.net.bean.SpecListBean

class SpecAdapter : BaseQuickAdapter<SpecListBean?, BaseViewHolder>(R.layout.listitem_spec) {
    private var clickListener: OnSpecClickListener? = null

    override fun convert(holder: BaseViewHolder, item: SpecListBean?) {
        val rv = holder.getView<RecyclerView>(R.id.rv)
        holder.setText(com.core.util.R.id.title, item?.name)
        // A fresh inner adapter and layout manager are built on every bind, so a recycled row
        // carries none of another group's values.
        val adapter = SpecItemAdapter()
        // Flexbox with ROW and WRAP moves values to a new line when the width runs out. Vertical
        // scrolling is disabled so the inner list never scrolls by itself.
        rv.layoutManager = object : FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
            override fun canScrollVertically(): Boolean = false
        }
        rv.adapter = adapter

        // The tapped value is dropped here. The outer listener gets the group item instead, whose
        // values already carry the updated check flags.
        adapter.setOnClickListener(object : SpecItemAdapter.OnSpecItemClickListener {
            override fun onSpecItemClick(specItem: SpecItemBean?) {
                clickListener?.onSpecClick(item)
            }
        })
        adapter.setList(item?.values)
    }

    interface OnSpecClickListener {
        fun onSpecClick(item: SpecListBean?)
    }

    fun setOnClickListener(onClick: OnSpecClickListener) {
        this.clickListener = onClick
    }

    class SpecItemAdapter : BaseQuickAdapter<SpecItemBean?, BaseViewHolder>(R.layout.listitem_spec_item) {

        private var clickListener: OnSpecItemClickListener? = null

        override fun convert(holder: BaseViewHolder, item: SpecItemBean?) {
            val tvTitle = holder.getView<TextView>(R.id.specTitle)
            tvTitle.text = item?.value

            // Clearing every flag before setting one keeps at most one checked value per group.
            // notifyDataSetChanged then rebinds all rows so their colors follow the new flags.
            holder.itemView.setOnSingleClickListener {
                data.forEach {
                    it?.check = false
                }
                item?.check = true
                clickListener?.onSpecItemClick(item)
                notifyDataSetChanged()
            }
            // Colors depend only on check, so a null item or an unchecked value gets the plain
            // style.
            if (item?.check == true) {
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_ff7333))
                tvTitle.background = ContextCompat.getDrawable(context, R.drawable.bg_7d8_cor25)
            } else {
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_37))
                tvTitle.background = ContextCompat.getDrawable(context, R.drawable.bg_7fa_cor25)
            }
        }

        interface OnSpecItemClickListener {
            fun onSpecItemClick(item: SpecItemBean?)
        }

        fun setOnClickListener(onClick: OnSpecItemClickListener) {
            this.clickListener = onClick
        }
    }
}
