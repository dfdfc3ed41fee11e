/*
 * Gives each row's moneyTv the typeface held by MyApp.instance. The String item is never read, so
 * the row's other content comes only from the layout.
 */
package uni.star.simple.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.star.simple.MyApp
import uni.star.simple.R

class HealthyRankAdapter: BaseQuickAdapter<String, BaseViewHolder>(R.layout.listitem_healthy_rank) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val moneyTv = helper.getView<TextView>(R.id.moneyTv)
        moneyTv.typeface = MyApp.instance.typeface
    }
}
