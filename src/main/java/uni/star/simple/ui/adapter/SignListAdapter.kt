/*
 * Renders one sign-in day per row and picks the background, icon and visible labels from the
 * item's isSign state and type. convert first hides every optional view and then reveals only
 * those for the current state, because recycled holders keep whatever the previous item set. Taps
 * reach the single registered listener only for rows whose isSign is 1.
 */
package uni.star.simple.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.bean.SignListBean

class SignListAdapter : BaseQuickAdapter<SignListBean?, BaseViewHolder>(R.layout.listitem_sign) {
    /**
     * Set by setOnClickListener and null until then, so taps are ignored before registration.
     */
    private var clickListener: OnSignClickListener? = null

    override fun convert(holder: BaseViewHolder, item: SignListBean?) {
        val checkIn=holder.getView<ImageView>(R.id.checkIn)
        val jiaPoint=holder.getView<TextView>(R.id.jiaPoint)
        val day=holder.getView<TextView>(R.id.day)
        val box=holder.getView<ImageView>(R.id.box)
        val takeRandomPoint=holder.getView<TextView>(R.id.takeRandomPoint)
        val wait=holder.getView<TextView>(R.id.wait)
        val iconIv=holder.getView<ImageView>(R.id.iconIv)
        // Reset every optional view before choosing a state; without this a recycled row could
        // show a check mark or box from another day. iconIv uses GONE and the others INVISIBLE, so
        // only iconIv gives up its space.
        jiaPoint.visibility=View.INVISIBLE
        wait.visibility=View.INVISIBLE
        box.visibility=View.INVISIBLE
        takeRandomPoint.visibility=View.INVISIBLE
        day.visibility=View.INVISIBLE
        checkIn.visibility=View.INVISIBLE
        iconIv.visibility=View.GONE
        // Both texts are filled for every state and only visibility decides whether they show; for
        // example, daySign 3 and numberOfPoints 10 give "3" and "+10".
        day.text=item?.daySign.toString()
        jiaPoint.text="+${item?.numberOfPoints}"

        //0日期未到无法签到 1当天没有签到 2签到
       val isSign=item?.isSign
        // State 0 means the day has not arrived yet. Type 1 shows the points icon and any other
        // type shows the treasure box; apart from that, both branches set the same background,
        // wait label and white day text.
        if(null!=isSign&&isSign==0){
            if (item?.type==1) {
                holder.itemView.background = (ContextCompat.getDrawable(context, R.drawable.bg_nosign))
                wait.visibility=View.VISIBLE
                day.visibility=View.VISIBLE
                day.setTextColor(ContextCompat.getColor(context, R.color.white))
                iconIv.setImageResource(R.mipmap.user_integral)
                iconIv.visibility=View.VISIBLE
            }else{
                holder.itemView.background = (ContextCompat.getDrawable(context, R.drawable.bg_nosign))
                wait.visibility=View.VISIBLE
                day.visibility=View.VISIBLE
                day.setTextColor(ContextCompat.getColor(context, R.color.white))
                iconIv.setImageResource(R.mipmap.treasure_box)
                iconIv.visibility=View.VISIBLE
            }

        }else if(null!=isSign&&isSign==1){
            // State 1 means today, not yet signed. The box image is set for type 1 or 2 only, so
            // for other types it is not assigned here.
            holder.itemView.background = (ContextCompat.getDrawable(context, R.drawable.bg_signing))
            box.visibility=View.VISIBLE
            takeRandomPoint.visibility=View.VISIBLE
            when(item?.type){
                1->{
                    box.setImageResource(R.mipmap.user_integral)
                }
                2->{
                    box.setImageResource(R.mipmap.treasure_box)
                }
            }
        }else if(null!=isSign&&isSign==2) {
            // State 2 means already signed, shown with grey day text, a check mark and the points
            // gained. A null or unlisted isSign leaves all optional views hidden from the reset
            // above.
            holder.itemView.background = (ContextCompat.getDrawable(context, R.drawable.bg_signed))
            day.setTextColor(ContextCompat.getColor(context, R.color.color_99))
            checkIn.visibility=View.VISIBLE
            jiaPoint.visibility=View.VISIBLE
            day.visibility=View.VISIBLE
        }
        // Reattached on every bind so the closure captures the current item. It forwards the tap
        // only when isSign is 1, the one state that can still be signed.
        holder.itemView.setOnSingleClickListener {
           if(item?.isSign==1){
            clickListener?.onSignClick(item)
           }
        }
    }

    interface OnSignClickListener {
        fun onSignClick(item: SignListBean?)
    }

    fun setOnClickListener(onClick: OnSignClickListener) {
        this.clickListener = onClick
    }
}
