/*
 * Binds endorsement ranking rows. Each bind first hides the rank number, the medal and its text
 * image, then shows the ones that fit the row's adapter position, and last fills in the avatar,
 * nickname, sales count and amount. The flag topRankEnabled picks the layout. When it is true, row
 * 0 is a separate entry that shows its own top value, and medals 1 to 3 go on rows 1 to 3. When it
 * is false, medals go on rows 0 to 2. The flag and the position are read during convert, so
 * changing either needs the rows to be bound again.
 */
package uni.star.simple.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader

import uni.star.simple.R
import uni.star.simple.net.bean.EndorseTopListBean

class EndorseTopAdapter :
    BaseQuickAdapter<EndorseTopListBean, BaseViewHolder>(R.layout.listitem_endorse_top) {


    /** 为 true 时首项显示自身排名，其后各项的名次顺延一位 */
    var topRankEnabled = false

    override fun convert(holder: BaseViewHolder, item: EndorseTopListBean) {

        // Views are recycled, so each rank view is reset before the branches below: rankTopImg
        // ends INVISIBLE and still takes space, topNumTv is INVISIBLE and endorse_hg is GONE. Each
        // branch then turns on only what its position needs.
        holder.setGone(R.id.rankTopImg, true)
        holder.getView<ImageView>(R.id.rankTopImg).visibility = View.INVISIBLE

        holder.getView<TextView>(R.id.topNumTv).visibility = View.INVISIBLE

        holder.setGone(R.id.endorse_hg, true)

        if (topRankEnabled) {

            // The first row here shows the item's top field as its number rather than a position,
            // uses the 914603 name color and shows the topIv marker.
            if (holder.adapterPosition == 0) {
                holder.getView<TextView>(R.id.topNumTv).visibility = View.VISIBLE
                holder.setText(R.id.topNumTv, item?.top)

                holder.setTextColor(R.id.userNameTv, ContextCompat.getColor(context, R.color.color_914603))

                holder.setVisible(R.id.topIv, true)

            } else {
                holder.setGone(R.id.topIv, true)

                holder.setTextColor(R.id.userNameTv, ContextCompat.getColor(context, R.color.color_37))
                // Rows 1 to 3 show medal images 1 to 3 in endorse_hg and rankTopImg; topNumTv gets
                // the position as text but stays invisible.
                when (holder.adapterPosition) {
                    1 -> {
                        holder.setVisible(R.id.endorse_hg, true)
                        holder.setVisible(R.id.rankTopImg, true)
                        holder.setVisible(R.id.endorse_hg, true)
                        holder.getView<ImageView>(R.id.rankTopImg).setImageResource(R.mipmap.endorse_top1_txt)
                        holder.getView<ImageView>(R.id.endorse_hg).setImageResource(R.mipmap.endorse_top1)
                        holder.setText(R.id.topNumTv, holder.adapterPosition.toString())
                    }

                    2 -> {
                        holder.setVisible(R.id.endorse_hg, true)
                        holder.setVisible(R.id.rankTopImg, true)
                        holder.setVisible(R.id.endorse_hg, true)
                        holder.getView<ImageView>(R.id.rankTopImg).setImageResource(R.mipmap.endorse_top2_txt)
                        holder.getView<ImageView>(R.id.endorse_hg).setImageResource(R.mipmap.endorse_top2)
                        holder.setText(R.id.topNumTv, holder.adapterPosition.toString())

                    }

                    3 -> {
                        holder.setVisible(R.id.endorse_hg, true)
                        holder.setVisible(R.id.rankTopImg, true)
                        holder.setVisible(R.id.endorse_hg, true)
                        holder.getView<ImageView>(R.id.rankTopImg).setImageResource(R.mipmap.endorse_top3_txt)
                        holder.getView<ImageView>(R.id.endorse_hg).setImageResource(R.mipmap.endorse_top3)
                        holder.setText(R.id.topNumTv, holder.adapterPosition.toString())
                    }


                    else -> {

                        // Past the medals the number is shown, and since row 0 is the extra entry,
                        // the position equals the rank: position 4 shows "4".
                        holder.getView<TextView>(R.id.topNumTv).visibility = View.VISIBLE

                        holder.setText(R.id.topNumTv, holder.adapterPosition.toString())

                    }
                }
            }

        }else{
            // Without the extra first row, topIv is hidden and every name uses the normal 37
            // color.
            holder.setGone(R.id.topIv, true)

            holder.setTextColor(R.id.userNameTv, ContextCompat.getColor(context, R.color.color_37))
            // Without topRankEnabled the medals move up one row: position 0 gets medal 1 and
            // position 2 gets medal 3. From position 3 on, the adapter position plus one is shown.
            when (holder.adapterPosition) {
                0 -> {
                    holder.setVisible(R.id.endorse_hg, true)
                    holder.setVisible(R.id.rankTopImg, true)
                    holder.setVisible(R.id.endorse_hg, true)
                    holder.getView<ImageView>(R.id.rankTopImg).setImageResource(R.mipmap.endorse_top1_txt)
                    holder.getView<ImageView>(R.id.endorse_hg).setImageResource(R.mipmap.endorse_top1)
                    holder.setText(R.id.topNumTv, holder.adapterPosition.toString())


                }

                1 -> {
                    holder.setVisible(R.id.endorse_hg, true)
                    holder.setVisible(R.id.rankTopImg, true)
                    holder.setVisible(R.id.endorse_hg, true)
                    holder.getView<ImageView>(R.id.rankTopImg).setImageResource(R.mipmap.endorse_top2_txt)
                    holder.getView<ImageView>(R.id.endorse_hg).setImageResource(R.mipmap.endorse_top2)
                    holder.setText(R.id.topNumTv, holder.adapterPosition.toString())

                }

                2 -> {
                    holder.setVisible(R.id.endorse_hg, true)
                    holder.setVisible(R.id.rankTopImg, true)
                    holder.setVisible(R.id.endorse_hg, true)
                    holder.getView<ImageView>(R.id.rankTopImg).setImageResource(R.mipmap.endorse_top3_txt)
                    holder.getView<ImageView>(R.id.endorse_hg).setImageResource(R.mipmap.endorse_top3)
                    holder.setText(R.id.topNumTv, holder.adapterPosition.toString())
                }


                else -> {

                    holder.getView<TextView>(R.id.topNumTv).visibility = View.VISIBLE

                    holder.setText(R.id.topNumTv, (holder.adapterPosition + 1).toString())

                }
            }
        }





        // The avatar is loaded as a circle into iconImg, with ic_default_atatar handed to
        // ImageLoader as the default image.
        ImageLoader.loadCircle(
            item?.memberAvatar,
            holder.getView<ImageView>(R.id.iconImg),
            null,
            R.mipmap.ic_default_atatar
        )

        holder.setText(R.id.userNameTv, item?.memberNickname)
        // A null buyerNum is printed by the string template as the text "null".
        holder.setText(R.id.scaleNumTv, "总代言销量 ${item?.buyerNum}")
        holder.setText(R.id.selledTv, item?.moneySum)


    }
}
