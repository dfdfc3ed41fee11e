/*
 * Binds one recommended-store record per row: total reward, last reward time, a store cover with
 * rounded corners of 5f, a circular member avatar, store and member names, and the phone number
 * masked through AppUtils.maskPhoneNumber.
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

class RecommendAdapter :
    BaseQuickAdapter<MyRecommendListBean?, BaseViewHolder>(R.layout.listitem_recommend) {

    override fun convert(holder: BaseViewHolder, item: MyRecommendListBean?) {
        holder.setText(R.id.rewardTv, "累计收获奖励：¥${item?.recTotalAmount}")
        holder.setText(R.id.rewardTimeTv, "最近奖励时间：${DateUtils.formatDateTime(item?.recLastAt.toString())}")
        val imageLoader = ImageLoader
        imageLoader.loadRounded(item?.cover, holder.getView<ImageView>(R.id.storeImg), 5f, null, R.mipmap.default_user)
        imageLoader.loadCircle(item?.memberAvatar, holder.getView<ImageView>(R.id.avatarView), null, R.mipmap.default_user)
        holder.setText(R.id.storeName, item?.name)
        holder.setText(R.id.nickNameTv, item?.memberNickname)
        // TextUtils.isEmpty is true for both null and an empty string, so either case shows the
        // placeholder instead of a masked number.
        if(TextUtils.isEmpty(item?.memberMobile)){
            holder.setText(R.id.phoneTv, "暂无")
        }else{
            holder.setText(R.id.phoneTv, AppUtils.maskPhoneNumber(item?.memberMobile))
        }

    }
}
