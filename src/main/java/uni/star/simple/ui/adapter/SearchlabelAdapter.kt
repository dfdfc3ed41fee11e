/*
 * Adapts plain strings to the search item layout, but convert binds nothing, so rows keep the
 * layout's defaults.
 */
package uni.star.simple.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.star.simple.R

class SearchlabelAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.listitem_search) {
    override fun convert(holder: BaseViewHolder, item: String) {

    }

}
