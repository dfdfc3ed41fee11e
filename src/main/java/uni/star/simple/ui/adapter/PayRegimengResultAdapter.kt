/*
 * Inflates pay-result rows from their layout, but convert sets nothing, so the String items never
 * reach the views.
 */
package uni.star.simple.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.star.simple.R

/**
 * 支付结果
 */
class PayRegimengResultAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.listitem_pay_result) {

    override fun convert(holder: BaseViewHolder, item: String) {
    }
}
