/*
 * Drives an endless, looping list of endorsement messages: getItemCount reports Int.MAX_VALUE and
 * each position is wrapped onto the list by modulo, so the entries repeat as the user scrolls.
 * Each row shows a circular avatar and one line made of a shortened nickname, a relative time and
 * a success suffix.
 */
package uni.star.simple.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jallelin.common.util.ImageLoader

import uni.star.simple.R
import uni.star.simple.net.bean.EndorseCompleteBean
import uni.star.simple.util.DateUtils

class PtMsgAdapter(
    context: Context,
    private val endorseList: ArrayList<EndorseCompleteBean>?
) : RecyclerView.Adapter<PtMsgAdapter.BaseViewHolder>(){

    private var context: Context
    init {
        this.context = context
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // With three entries, position 7 binds entry 7 % 3 = 1; with an empty list the modulo
        // throws ArithmeticException.
        val bean: EndorseCompleteBean = endorseList!![position % endorseList.size]!!;
        val avatarView = holder.avatarView
        if(avatarView != null){
            ImageLoader.loadCircle(bean?.memberAvatar, avatarView, null,  R.mipmap.ic_default_atatar);
        }
        var name: String?
        if(bean?.memberNickname!!.length > 5){
            name = bean?.memberNickname?.substring(0, 5)
        }else{
           name = bean?.memberNickname
        }
        if(holder.messageView != null){
            // addTime is multiplied by 1000, treating it as seconds and passing milliseconds to
            // the formatter.
            holder.messageView?.text = "$name...${DateUtils.formatRelativeTime(bean?.addTime!!.toLong() * 1000)}代言成功"
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.listitem_pintuan_msg, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
         var avatarView: ImageView? = view.findViewById(R.id.avatarView)
         var messageView: TextView? = view.findViewById(R.id.messageView)
    }
}
