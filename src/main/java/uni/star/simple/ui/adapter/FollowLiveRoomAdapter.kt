/*
 * Lists live rooms with their avatar and name; a tap on the applyTv button hands the row's bean to
 * the listener set through setClickListener.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader

import uni.star.simple.R
import uni.star.simple.net.bean.TiktokLiveRoomBean

/**
 * 文件名：FollowLiveRoomAdapter
 *
 **/
class FollowLiveRoomAdapter :
    BaseQuickAdapter<TiktokLiveRoomBean, BaseViewHolder>(R.layout.listitem_live_room) {

    override fun convert(holder: BaseViewHolder, item: TiktokLiveRoomBean) {
        val image = holder.getView<ImageView>(com.core.util.R.id.image)
        val applyTv = holder.getView<TextView>(R.id.applyTv)
        ImageLoader.loadWithPlaceholder(item?.studioAvatar, image)
        holder.setText(com.core.util.R.id.title, item?.nameOfLiveBroadcastingRo)

        // The listener is read when the tap happens, so it may be set after binding; with none
        // set, the tap does nothing.
        applyTv.setOnSingleClickListener {
            clickListener?.onLiveRoomClick(item)
        }
    }

    private var clickListener: OnLiveRoomClickListener? = null

    fun setClickListener(onClick: OnLiveRoomClickListener) {
        clickListener = onClick
    }

    /**
     * Callback for the apply button, given the bound room bean.
     */
    interface OnLiveRoomClickListener {
        fun onLiveRoomClick(item: TiktokLiveRoomBean?)
    }
}
