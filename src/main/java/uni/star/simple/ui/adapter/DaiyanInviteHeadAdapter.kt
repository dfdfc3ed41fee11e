/*
 * Shows each participating member as a circular avatar, falling back to the default avatar image
 * when loading fails, and always hides the isTzTv label in every row.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.BuyMemberListBean

class DaiyanInviteHeadAdapter :
    BaseQuickAdapter<BuyMemberListBean, BaseViewHolder>(R.layout.listitem_participate) {
    override fun convert(holder: BaseViewHolder, item: BuyMemberListBean) {
        holder.getView<ImageView>(R.id.avatarImg)?.let {
            ImageLoader.loadCircle(
                item?.memberAvatar, it, null,
                errorDefaultRes = R.mipmap.ic_default_atatar
            )
        }
        holder.setGone(R.id.isTzTv, true)
    }

}
