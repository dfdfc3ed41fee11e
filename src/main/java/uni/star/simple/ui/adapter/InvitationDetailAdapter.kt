/*
 * Fills each invitation row with the live room name, the member name, and createtime formatted by
 * DateUtils.formatDateMinute as the join time; the adapter keeps no state of its own.
 */
package uni.star.simple.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.star.simple.R
import uni.star.simple.net.bean.InviteLiveRoomListBean
import uni.star.simple.util.DateUtils

class InvitationDetailAdapter: BaseQuickAdapter<InviteLiveRoomListBean?, BaseViewHolder>(R.layout.listitem_invitation) {

    override fun convert(holder: BaseViewHolder, item: InviteLiveRoomListBean?) {
        holder.setText(R.id.liveNameTv,item?.nameOfLiveBroadcastingRo)
        holder.setText(R.id.joinTimeTv,DateUtils.formatDateMinute(item?.createtime.toString()))
        holder.setText(R.id.userNameTv,item?.member_name)
    }

}
