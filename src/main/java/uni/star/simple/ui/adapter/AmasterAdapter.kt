/*
 * Renders referral rows from MyRecommendListBean: the reward amount, the reward time formatted by
 * DateUtils, a round avatar that falls back to a default image, the nickname and the phone number.
 * The phone number is masked when present.
 */
package uni.star.simple.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.MyRecommendListBean
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils

class AmasterAdapter :
    BaseQuickAdapter<MyRecommendListBean, BaseViewHolder>(R.layout.listitem_amaster) {
    override fun convert(holder: BaseViewHolder, item: MyRecommendListBean) {
        holder.setText(R.id.rewardTv, "收获奖励：¥${item?.money}")
        holder.setText(R.id.rewardTimeTv, "奖励时间：${DateUtils.formatDateTime(item?.time.toString())}")
        ImageLoader.loadCircle(item?.memberAvatar, holder.getView<ImageView>(R.id.avatarIv), null, R.mipmap.default_user)
        holder.setText(R.id.nickNameTv, item?.memberNickname)

        // A null or empty mobile number shows the placeholder text and is never passed to
        // maskPhoneNumber.
        if (TextUtils.isEmpty(item?.memberMobile)) {
            holder.setText(R.id.phoneNumTv, "暂无")

        } else {
            holder.setText(R.id.phoneNumTv, AppUtils.maskPhoneNumber(item?.memberMobile))
        }

    }
}
