/*
 * Feeds an endless-looking strip of endorsement members. It reports Int.MAX_VALUE items and maps
 * each position back onto the members list by modulo, so scrolling keeps cycling through the same
 * entries. Each row shows a round avatar, a price drawn in the app typeface, the nickname, and the
 * view and sales counts. Taps on the avatar (code 1) and on the buy button (code 2) go to the
 * listener together with that row's member.
 */
package uni.star.simple.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import uni.star.simple.MyApp
import uni.star.simple.R
import uni.star.simple.net.bean.EndorseMembersBean
import uni.star.simple.weight.CommonShapeButton

/**
 * @Description : 代言人区域 无限轮换
 */
class AutoDaiyanAdapter(private val context: Context, private val members: List<EndorseMembersBean>) :
    RecyclerView.Adapter<AutoDaiyanAdapter.BaseViewHolder?>() {

    private var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.listitem_auto_daiyan, parent, false)
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.priceTv?.typeface = MyApp.instance.typeface
        // With 3 members, position 7 maps to index 7 % 3 = 1.
        val bean = members[position % members.size]
        holder.avatarIv!!.setOnSingleClickListener {
            listener?.onItemAction(1, bean)
        }
        holder.buyButton!!.setOnSingleClickListener {
            listener?.onItemAction(2, bean)
        }
        ImageLoader.loadCircle(
            bean?.memberAvatar,
            holder.avatarIv!!,
            null,
            R.mipmap.ic_default_atatar
        )
        holder.priceTv!!.text = "¥${bean?.goodsPriceEndorse}"
        holder.nicknameTv!!.text = bean?.memberNickname
        // Shows the view count and the number of items bought, both taken straight from the bean.
        holder.checkNumTv!!.text = "${bean?.viewNum}人查看 | 销售${bean?.buyQuantity}件"

    }

    /**
     * The count ignores the real list size; the wrap-around in onBindViewHolder is what keeps
     * every position within the list.
     */
    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }


    /**
     * The fields are nullable because findViewById may find no match, and onBindViewHolder unwraps
     * most of them with !!.
     */
    class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var nicknameTv: TextView? = view.findViewById(R.id.nicknameTv)
        var avatarIv: ImageView? = view.findViewById(R.id.avatarIv)
        var priceTv: TextView? = view.findViewById(R.id.priceTv)
        var buyButton: CommonShapeButton? = view.findViewById(R.id.buyButton)
        var checkNumTv: TextView? = view.findViewById(R.id.checkNum)

    }

    fun setOnItemClickListener(onClick: OnItemClickListener) {
        this.listener = onClick
    }

    /**
     * Code 1 means the avatar was tapped and code 2 means the buy button was tapped.
     */
    interface OnItemClickListener {
        fun onItemAction(type: Int, item: EndorseMembersBean?)
    }


}
