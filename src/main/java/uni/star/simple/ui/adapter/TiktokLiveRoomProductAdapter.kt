/*
 * Binds live room product items to cards with a cover, a title, a price and optional 分享赚 and 预估省
 * labels. Each label is hidden when its value is the text "0.00" or "0". The talk row always shows
 * and is styled by isExplaining. The sales count and coupon price views are always hidden for this
 * list.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.TiktokLiveRoomProductListBean
import java.math.BigDecimal

class TiktokLiveRoomProductAdapter : BaseQuickAdapter<TiktokLiveRoomProductListBean, BaseViewHolder>(R.layout.home_tiktok_product) {

    override fun convert(holder: BaseViewHolder, item: TiktokLiveRoomProductListBean) {
        val image = holder.getView<ImageView>(R.id.image)
        // The first two corner radii are 10 and the last two are 0; the default product image is
        // the fallback.
        ImageLoader.loadRoundedCorners(item?.cover,10f,10f,0f,0f,image,null,R.mipmap.ic_default_product)
        holder.setText(R.id.title,item?.title)
        val priceString = BigDecimal(item?.price!!/100).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString()
        holder.setText(R.id.priceTv,priceString)

        val talkClRl = holder.getView<ConstraintLayout>(R.id.talkClRl)
        holder.setVisible(R.id.talkClRl,true)
        holder.setGone(R.id.sellNumTv,true)

        // This is a string match, so a zero written another way, such as "0.0", still shows as
        // "分享赚0.0".
        if (item?.estimateEarn=="0.00" || item?.estimateEarn=="0"){
            holder.setGone(R.id.fxzTv,true)
        }else{
            holder.setVisible(R.id.fxzTv,true)
            holder.setText(R.id.fxzTv,"分享赚"+item?.estimateEarn)
        }

        if (item?.estimateSave=="0.00" || item?.estimateSave=="0"){
            holder.setGone(R.id.yugushengTv,true)
        }else{
            holder.setVisible(R.id.yugushengTv,true)
            holder.setText(R.id.yugushengTv,"预估省"+item?.estimateSave)
        }
        holder.setGone(R.id.couponPriceTv,true)

        // 0 shows a static icon with the grey background. 1 loads the live icon as a circle with
        // the highlighted background. Other values leave the row as last set.
        when(item?.isExplaining){
            0 -> {
                //未讲解
                val image = holder.getView<ImageView>(R.id.talkIv)
                image.setImageResource(R.mipmap.wait_talk)
                holder.setText(R.id.talkTv,"未讲解")
                talkClRl.background = ContextCompat.getDrawable(context, R.drawable.bg_no_talk_cor25)
            }
            1 -> {
                //讲解中
                val image = holder.getView<ImageView>(R.id.talkIv)
                ImageLoader.loadCircle(R.mipmap.live_ing,image)
                holder.setText(R.id.talkTv,"讲解中")
                talkClRl.background = ContextCompat.getDrawable(context, R.drawable.bg_talk_ing_cor25)
            }
        }

    }
}
