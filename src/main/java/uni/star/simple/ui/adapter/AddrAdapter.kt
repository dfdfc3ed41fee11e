/*
 * Binds AddressBean rows with the contact name, phone and a combined area-plus-detail address, and
 * marks the row that holds the default address. Taps on the default, edit and delete controls go
 * to one listener as AddressAction values, together with the row's item. Set the listener with
 * setOnAddressClickListener.
 */
package uni.star.simple.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.bean.AddressBean

class AddrAdapter : com.chad.library.adapter.base.BaseQuickAdapter<AddressBean, BaseViewHolder>(
    R.layout.listitem_addr
) {
    private var listener: OnAddressClickListener? = null
    interface OnAddressClickListener {
        fun onAddressAction(type:AddressAction,item : AddressBean)
    }
    enum class AddressAction {
        DEFAULT, EDIT, DELETE
    }

    override fun convert(holder: BaseViewHolder, item: AddressBean) {


        var defaultTv = holder.getView<TextView>(R.id.defaultTv)
        holder.setText(R.id.addressNameTv, item?.addressRealname)
        holder.setText(R.id.phoneTv, item?.addressMobPhone)
        holder.setText(R.id.addressTv, item?.areaInfo + item?.addressDetail)
        //默认 1
        if (item?.addressIsDefault == "1") {
            holder.setVisible(R.id.isDefaultTv, true)
            defaultTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.mipmap.ic_check_true),
                null, null, null
            )
        } else {
            holder.setGone(R.id.isDefaultTv, true)
            defaultTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.mipmap.ic_check_false),
                null, null, null
            )
        }
        // Listeners are attached again on every bind, so a recycled row reports its current item
        // rather than the one it was first bound to.
        holder.getView<View>(R.id.defaultTv)
            .setOnSingleClickListener {
                listener?.onAddressAction(AddressAction.DEFAULT, item!!)
            }
        holder.getView<View>(R.id.editTv)
            .setOnSingleClickListener {
                listener?.onAddressAction(AddressAction.EDIT, item!!)
            }
        holder.getView<View>(R.id.deleteTv)
            .setOnSingleClickListener {
                listener?.onAddressAction(AddressAction.DELETE, item!!)
            }


    }

    fun setOnAddressClickListener(onClick: OnAddressClickListener) {
        this.listener = onClick
    }
}
