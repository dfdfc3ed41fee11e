/*
 * Shows stored search keywords as labels and starts SearchResultActivity with the tapped keyword
 * as the "keyword" extra. The adapter keeps no state and reads only keyWord from each bean.
 */
package uni.star.simple.ui.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.bean.SearchHistoryBean
import uni.star.simple.ui.activity.home.search.SearchResultActivity

/**
 * One stored keyword per label; a tap searches it again.
 */
class SearchHistoryAdapter : BaseQuickAdapter<SearchHistoryBean, BaseViewHolder>(R.layout.listitem_search_history) {

    override fun convert(holder: BaseViewHolder, item: SearchHistoryBean) {
        holder.setText(R.id.keyWordTv, item.keyWord)
        // Rebinding replaces the listener, so a recycled label searches its current keyword.
        holder.itemView.setOnSingleClickListener {
            context.startActivity(Intent(context, SearchResultActivity::class.java).putExtra("keyword", item.keyWord))
        }
    }
}
