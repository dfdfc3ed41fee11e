/*
 * Binds fan beans into rows and maps each fan's level code to a badge image. A tap starts
 * FansDetailActivity with memberId as "fansId" and videoMember, or 0 when null, as "isXingStar".
 */
package uni.star.simple.ui.adapter

import android.content.Intent
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.FansListBean
import uni.star.simple.ui.activity.mine.fans.FansDetailActivity

/**
 * One fan per row: avatar, nickname, level badge, masked phone, join time, their fan count and the
 * earnings they brought. A tap opens the fan's detail.
 */
class FansAdapter : BaseQuickAdapter<FansListBean, BaseViewHolder>(R.layout.listitem_fans) {

    override fun convert(holder: BaseViewHolder, item: FansListBean) {
        ImageLoader.loadCircle(item.memberAvatar, holder.getView(R.id.avatar), null, R.mipmap.ic_default_atatar)
        holder.setText(R.id.nickNameTv, item.memberNickname)
        holder.setText(R.id.phoneTv, item.memberMobile)
        // The shown time is bindSuperiorTime when it is present, otherwise memberAddtime.
        holder.setText(R.id.timeTv, "加入时间：${item.bindSuperiorTime ?: item.memberAddtime}")
        holder.setText(R.id.fansNumTv, "粉丝：${item.fansNumber}")
        holder.setText(R.id.earningsTv, "贡献收益：¥${item.totalEarnings}")
        // The same level badges as the fan's detail screen.
        val level = holder.getView<ImageView>(R.id.level)
        // Levels 1 and 2 share one badge. Level 4 chooses between two badges by whether baoPin is
        // nonzero. Level 5 chooses by joinRegion being above 0, with null counted as 0. Any other
        // level, null included, clears the image, so a recycled row never keeps the badge of the
        // fan it showed before.
        when (item.level) {
            1, 2 -> level.setImageResource(R.mipmap.ixingfen_gold)
            3 -> level.setImageResource(R.mipmap.xingtuiguan)
            4 -> level.setImageResource(if (item.baoPin != 0) R.mipmap.baopinhehuoren else R.mipmap.chaojihehuoren)
            5 -> level.setImageResource(if ((item.joinRegion ?: 0) > 0) R.mipmap.lianyingzongbu else R.mipmap.daquzongcai_small)
            else -> level.setImageDrawable(null)
        }
        holder.itemView.setOnSingleClickListener {
            // videoMember is replaced by 0 when null, so "isXingStar" is always put as an Int.
            context.startActivity(
                Intent(context, FansDetailActivity::class.java)
                    .putExtra("fansId", item.memberId)
                    .putExtra("isXingStar", item.videoMember ?: 0)
            )
        }
    }
}
