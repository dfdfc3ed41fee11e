/*
 * Fills each profit-list row from one settlement-detail record in three separate passes:
 * moneyStatus picks the status icon, the zType hint and an optional arrival time; ranteType picks
 * between the plain title and the fans/team block, and may rewrite the time and hide the price;
 * source picks the platform icon. Rows are recycled, so some views are reset before the branches
 * (overTimeTv gone, price visible), and a value that matches no branch leaves its views as the
 * holder last had them.
 */
package uni.star.simple.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.star.simple.R
import uni.star.simple.net.bean.OrderSettlementDetailVoBean
import uni.star.simple.util.DateUtils

class ProfitDetailAdapter :
    BaseQuickAdapter<OrderSettlementDetailVoBean?, BaseViewHolder>(R.layout.listitem_profit_detail_item) {


    override fun convert(holder: BaseViewHolder, item: OrderSettlementDetailVoBean?) {
        val imageView = holder.getView<ImageView>(R.id.image)
        holder.setText(R.id.title,item?.goodsName);
        // A payment time of zero or less counts as absent, so the time label is removed; the
        // ranteType 15 branch below can still overwrite this label's text with the group-opening
        // time.
        if (item?.paymentTime!! > 0){
            holder.setVisible(R.id.time,true)
            holder.setText(R.id.time, "付款时间 ${DateUtils.formatDateMinute(item?.paymentTime.toString())}")
        }else{
            holder.setGone(R.id.time,true)
        }
        //1待结算金额,2已到账金额,3已失效金额
        holder.setText(R.id.price,"订单金额 ¥${item?.orderAmount}")
        holder.setText(R.id.xingDouTv,item?.money)
        // Hidden up front so that only the moneyStatus 2 branch can show it; every other status
        // leaves it gone.
        holder.setGone(R.id.overTimeTv,true)

        if(item?.moneyStatus == 3){
            holder.getView<TextView>(R.id.zType).visibility = View.INVISIBLE
            holder.getView<ImageView>(R.id.zImage).setImageResource(R.mipmap.yishixiao)
        }else if(item?.moneyStatus == 1) {
            holder.getView<TextView>(R.id.zType).visibility = View.VISIBLE
            // Only ranteType 20 sets the hint text here; other types keep whatever text zType
            // already holds.
            if(item?.ranteType == 20){
                holder.getView<TextView>(R.id.zType).setText("确认收货后次日到账")
            }
            holder.getView<ImageView>(R.id.zImage).setImageResource(R.mipmap.daijiesuan)
        }else if(item?.moneyStatus == 2){
            holder.getView<TextView>(R.id.zType).visibility = View.INVISIBLE
            // The arrival time is a string and "0" means none, so for "0" the label stays gone
            // from the reset above.
            if(item?.accountTime!! != "0"){
                holder.setVisible(R.id.overTimeTv,true)
                holder.setText(R.id.overTimeTv, "到账时间 ${DateUtils.formatDateMinute(item?.accountTime.toString())}")
            }
            holder.getView<ImageView>(R.id.zImage).setImageResource(R.mipmap.yidaozhang)
        }
        // Restores the price before the ranteType branches, because ranteType 15 removes it and
        // the holder may be reused for another type.
        holder.setVisible(R.id.price,true)
        // These five values are the fan orders: the title is hidden and the block labelled as a
        // fan purchase is shown instead.
        if (item?.ranteType == 2 || item?.ranteType == 3 || item?.ranteType == 4 || item?.ranteType == 6 ||  item?.ranteType == 7){
            //粉丝
            holder.getView<TextView>(R.id.title).visibility = View.INVISIBLE
            holder.getView<ConstraintLayout>(R.id.fansBuyLayout).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.buyOrderTv).text = "粉丝购买订单"
            holder.getView<TextView>(R.id.tagTv).text = "粉丝"

        }else if (item?.ranteType == 15){
            //开团、参团
            holder.getView<TextView>(R.id.title).visibility = View.VISIBLE
            holder.getView<ConstraintLayout>(R.id.fansBuyLayout).visibility = View.INVISIBLE
            holder.getView<TextView>(R.id.title).text = item?.title
            // Overwrites the payment-time text set earlier with the creation time, so for this
            // type the time row shows when the group was opened.
            holder.setText(R.id.time, "开团时间 ${DateUtils.formatDateMinute(item?.createtime.toString())}")
            holder.setGone(R.id.price, true)

        }else if (item?.ranteType == 16){
            //团队
            holder.getView<TextView>(R.id.title).visibility = View.INVISIBLE
            holder.getView<ConstraintLayout>(R.id.fansBuyLayout).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.buyOrderTv).text = "团队购买订单"
            holder.getView<TextView>(R.id.tagTv).text = "团队"
        }else if(item?.ranteType == 100 || item?.ranteType == 101){
            holder.getView<TextView>(R.id.title).visibility = View.VISIBLE
            holder.getView<ConstraintLayout>(R.id.fansBuyLayout).visibility = View.INVISIBLE
            holder.getView<TextView>(R.id.title).text = item?.title
        }else if(item?.ranteType == 1 || item?.ranteType == 5){
            holder.getView<TextView>(R.id.title).visibility = View.VISIBLE
            holder.getView<ConstraintLayout>(R.id.fansBuyLayout).visibility = View.INVISIBLE
        }

        // Source 1 and 50 share one icon; source 3 also checks ranteType 100 or 101, the same pair
        // that shows the title above; any other source leaves the previous icon.
        if (item?.source == 1 || item?.source == 50) {
            imageView.setImageResource(R.mipmap.douyin_ic)
        } else if (item?.source == 2) {
            imageView.setImageResource(R.mipmap.taobao_ico)
        } else if (item?.source == 3) {
            if (item?.ranteType == 100 || item?.ranteType == 101){
                imageView.setImageResource(R.mipmap.xing_star_ico)
            }else{
                imageView.setImageResource(R.mipmap.simple_ico)
            }
        }
    }
}
