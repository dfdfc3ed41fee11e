/*
 * Lists express company names, reusing the refund reason row layout and writing each expressName
 * into its reasonNameTv text view.
 */
package uni.star.simple.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.star.simple.R
import uni.star.simple.net.bean.ExpressCompanyBean

class ExpressListAdapter : BaseQuickAdapter<ExpressCompanyBean, BaseViewHolder>(R.layout.listitem_refund_reason) {
    override fun convert(holder: BaseViewHolder, item: ExpressCompanyBean) {
        holder.setText(R.id.reasonNameTv, item?.expressName)
    }
}
