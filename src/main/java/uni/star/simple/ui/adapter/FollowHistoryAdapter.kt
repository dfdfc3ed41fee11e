/*
 * Binds one follow history row: the anchor name, the focus time formatted to the minute by
 * DateUtils, and the earned integral with a leading plus sign.
 */
package uni.star.simple.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.star.simple.R
import uni.star.simple.net.bean.LiveRoomFollowHistoryListBean
import uni.star.simple.util.DateUtils

class FollowHistoryAdapter :
    BaseQuickAdapter<LiveRoomFollowHistoryListBean?, BaseViewHolder>(R.layout.listitem_follow_history) {
    override fun convert(holder: BaseViewHolder, item: LiveRoomFollowHistoryListBean?) {
        holder.setText(R.id.anchorTv, item?.name)
        // A null focusOnTime becomes the text "null" before DateUtils sees it.
        holder.setText(
            R.id.updateTimeTv,
            DateUtils.formatDateMinute(item?.focusOnTime.toString())
        )
        holder.setText(R.id.integralTv, "+${item?.integral}")
    }
}
