/*
 * Renders the level-upgrade conditions, one row per LevelConditionBean, from a RecyclerView
 * adapter. convert() first sets which views show from the item's type, then fills the texts, then
 * colours and labels the status line from the item's status, and wires the row button to the
 * listener stored by setOnClick. Rows of type 3 hold a horizontal RecyclerView filled by the
 * private ProductImageAdapter, which shows at most three product thumbnails plus a count cell. The
 * listener may be set at any time, because each click reads the current value of onClick.
 */
package uni.star.simple.ui.activity.mine.upgrade

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.setCompoundDrawablesWithIds
import uni.star.simple.R
import uni.star.simple.net.bean.LevelConditionBean

class UserUpgradeAdapter : BaseQuickAdapter<LevelConditionBean?, BaseViewHolder>(R.layout.listitem_level_condition) {

    /**
     * Callback for the row button; it carries no position or item, so every row reports the same
     * event.
     */
    interface OnUpgradeClickListener {
        fun onUpgradeClick()
    }

    /**
     * Null until setOnClick is called; clicks made before that do nothing.
     */
    private var onClick: OnUpgradeClickListener? = null


    override fun convert(holder: BaseViewHolder, item: LevelConditionBean?) {
        val listView = holder.getView<RecyclerView>(R.id.listView)

        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.listLayout, true)
            holder.setGone(R.id.rightArrow, true)
            holder.setVisible(R.id.curNumTv, true)
            holder.setVisible(R.id.sumNumTv, true)
        } else {
            holder.setVisible(R.id.listLayout, true)
            holder.setVisible(R.id.rightArrow, true)
            holder.setGone(R.id.curNumTv, true)
            holder.setGone(R.id.sumNumTv, true)
        }

        // Every toggled view is reset to gone here, so the type branch below alone decides what
        // shows, whatever the position branch above set.
        holder.setGone(R.id.curNumTv, true)
        holder.setGone(R.id.sumNumTv, true)
        holder.setGone(R.id.listLayout, true)
        holder.setGone(R.id.rightArrow, true)

        when (item?.type) {
            // Type 1 shows the progress counter "complete/required"; types other than 1 and 3, or
            // a null item, leave all four views gone.
            1 -> {
                holder.setVisible(R.id.curNumTv, true)
                holder.setVisible(R.id.sumNumTv, true)
            }

            3 -> {
                holder.setVisible(R.id.listLayout, true)
                holder.setVisible(R.id.rightArrow, true)

                // A new inner adapter is built on each bind and receives the full image count,
                // which its count cell displays even when fewer thumbnails are shown.
                val imageAdapter = ProductImageAdapter(item.imgList.size)
                listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                listView.adapter = imageAdapter

                imageAdapter.data.clear()

                // An empty list still gets one blank entry, so the inner adapter draws a single
                // placeholder image. With 12 images, items 0 to 2 are added, then a blank fourth
                // cell that carries the count.
                if (item.imgList.isEmpty()) {
                    imageAdapter.addData(arrayListOf(""))
                } else {
                    if (item.imgList.size < 4) {
                        for (imgString in item.imgList) imageAdapter.addData(imgString)
                    } else {
                        imageAdapter.addData(item.imgList[0])
                        imageAdapter.addData(item.imgList[1])
                        imageAdapter.addData(item.imgList[2])
                        imageAdapter.addData("")
                    }
                }
            }
        }

        holder.setText(R.id.gradeShopTv, item?.conditionalName)
        holder.setText(R.id.curNumTv, item?.completeNum)
        holder.setText(R.id.sumNumTv, "/${item?.conditionalNum}")
        holder.setText(R.id.titleGroupTv, item?.desc)


        // Status 2 counts as met and gets the green check style; any other status, null included,
        // gets the unmet style.
        when (item?.status) {
            2 -> {
                holder.getView<TextView>(R.id.curNumTv).setTextColor(ContextCompat.getColor(context, R.color.color_a06))
                holder.getView<TextView>(R.id.sumNumTv).setTextColor(ContextCompat.getColor(context, R.color.color_a06))
                holder.getView<TextView>(R.id.gradeStateTv).setTextColor(ContextCompat.getColor(context, R.color.color_a06))
                holder.getView<TextView>(R.id.gradeStateTv).text = "已达标"
                holder.getView<TextView>(R.id.gradeStateTv).setCompoundDrawablesWithIds(R.mipmap.yes_green, null, null, null)
            }

            else -> {
                holder.getView<TextView>(R.id.curNumTv).setTextColor(ContextCompat.getColor(context, R.color.color_ff7333))
                holder.getView<TextView>(R.id.sumNumTv).setTextColor(ContextCompat.getColor(context, R.color.color_37))
                holder.getView<TextView>(R.id.gradeStateTv).setTextColor(ContextCompat.getColor(context, R.color.color_ff7333))
                holder.getView<TextView>(R.id.gradeStateTv).text = "未达标"
                holder
                    .getView<TextView>(R.id.gradeStateTv)
                    .setCompoundDrawablesWithIds(R.mipmap.no_db, null, null, null)
            }
        }

        // Type 3 rows replace the status label set above with the number of completed items, while
        // keeping its colour and icon.
        when (item?.type) {
            3 -> {
                holder.getView<TextView>(R.id.gradeStateTv).text = "已达标：${item.completeNum}个"
            }
        }
        // The listener is set again on each bind, which replaces the one left by an earlier item
        // on a recycled holder.
        holder.getView<View>(R.id.bt_mine_view).setOnSingleClickListener {
            onClick?.onUpgradeClick()
        }
    }

    fun setOnClick(onClick: UserUpgradeAdapter.OnUpgradeClickListener) {
        this.onClick = onClick
    }

    /** ============商品配置============ **/

    private class ProductImageAdapter(private val count: Int) : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.listitem_grade_product) {
        /**
         * Picks the image source from the total count and the item string, and shows the count
         * text only on the fourth cell.
         */
        override fun convert(holder: BaseViewHolder, item: String?) {
            val image = holder.getView<ImageView>(com.core.util.R.id.image)

            holder.setGone(R.id.countTv, true)

            // Four items exist only when the outer adapter added three images plus the blank cell,
            // so this marks that overflow cell.
            if (itemCount == 4 && holder.adapterPosition == 3)
                holder.setVisible(R.id.countTv, true)


            // A count of zero means the single blank entry is standing for an empty list, so the
            // no-goods image is shown in place of a blank.
            if (count == 0) {
                ImageLoader.loadRounded(R.mipmap.no_goods_upgrade, image, 5f, null, errorDefaultRes = R.mipmap.ic_default_detail)
            } else {
                if (TextUtils.isEmpty(item)) {
                    ImageLoader.loadRounded(R.drawable.bg_white_cor5, image, 5f, null, errorDefaultRes = R.mipmap.ic_default_detail)
                } else {
                    ImageLoader.loadRounded(item, image, 5f, null, errorDefaultRes = R.mipmap.ic_default_detail)
                }
            }

            // Counts below 9 print as digits; 9 or more print as "9+". For example, 12 prints as
            // "9+".
            if (count < 9)
                holder.setText(R.id.countTv, count.toString())
            else
                holder.setText(R.id.countTv, "9+")


        }
    }
}
