/*
 * Builds the order confirmation list with one row per store, each showing the store name, a nested
 * list of that store's goods and a remark field. The outer adapter passes productType to every
 * nested ConfirmOrderItemAdapter, where it decides how prices read. Remarks typed in any row go to
 * the single RemarkListener as plain text, without saying which store they came from.
 */
package uni.star.simple.ui.adapter

import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.bean.OrderGoodsListBean
import uni.star.simple.net.bean.OrderStoreListBean

class ConfirmOrderAdapter(private val productType: String?):
    BaseQuickAdapter<OrderStoreListBean, BaseViewHolder>(R.layout.listitem_confirm_order) {


    private var remarkListener: RemarkListener? = null
    override fun convert(holder: BaseViewHolder, item: OrderStoreListBean) {
        holder.setText(R.id.storeNameTv, item?.storeName)
        val rView = holder.getView<RecyclerView>(R.id.recycleView)
        // A fresh nested adapter and layout manager are created on every bind, so a recycled row
        // shows only the current store's goods.
        val adapter = ConfirmOrderItemAdapter(productType)
        rView.layoutManager = LinearLayoutManager(context)
        rView.adapter = adapter
        adapter.setList(item?.orderGoodsList)
        val etRemark = holder.getView<TextView>(R.id.etRemark)
        (etRemark.getTag(R.id.etRemark) as? TextWatcher)?.let { etRemark.removeTextChangedListener(it) }
        // The watcher is kept in the field's tag under R.id.etRemark so the next bind of this
        // recycled view can remove it first. Without that, each rebind would add another watcher
        // and one edit would fire onResult several times.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // This runs after every change, so the listener sees each intermediate text, not
                // only the final remark.
                remarkListener?.onResult(s.toString())
            }
        }
        etRemark.addTextChangedListener(watcher)
        etRemark.setTag(R.id.etRemark, watcher)
    }


    fun setOnRemarkListener(onClick: RemarkListener) {
        this.remarkListener = onClick
    }

    interface RemarkListener {
        fun onResult(remark: String)
    }


    class ConfirmOrderItemAdapter(private val productType: String?):
        BaseQuickAdapter<OrderGoodsListBean, BaseViewHolder>(R.layout.listitem_confirm_order_item) {
        override fun convert(holder: BaseViewHolder, item: OrderGoodsListBean) {
            holder.getView<ImageView>(com.core.util.R.id.image).let {
                ImageLoader.loadRounded(item?.goodsImage, it, 5f)
            }
            holder.setText(com.core.util.R.id.title, item?.goodsName)
            holder.setText(R.id.specTv, item?.specName)
            holder.setText(R.id.priceOld,"原价¥"+item?.goodsMarketprice)
            holder.setText(R.id.numTv, "x" +  item?.goodsNum )

            // Assigning flags replaces all existing paint flags with anti-aliasing and
            // strike-through, which crosses out the original price.
            holder.getView<TextView>(R.id.priceOld).paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            when(productType){
                "defaultProduct"->{
                    holder.setText(R.id.priceTv, "¥" +  item?.goodsPrice)
                }
                "exChangeProduct"->{
                    // Exchange goods priced exactly "0.00" show points only. Otherwise price and
                    // points are joined, so goodsPrice "12.50" and goodsPoints 100 give
                    // ¥12.50+100积分. Any productType not listed leaves priceTv unchanged.
                    if (item?.goodsPrice == "0.00"){
                        holder.setText(R.id.priceTv, "${item?.goodsPoints}"+"积分")
                    }else{
                        holder.setText(R.id.priceTv, "¥"+  item?.goodsPrice + "+"+  item?.goodsPoints +"积分")
                    }
                }
                "liveProduct"->{
                    holder.setText(R.id.priceTv, "¥" + item?.goodsPrice)
                }
                "videoProduct"->{
                    holder.setText(R.id.priceTv, "¥" + item?.goodsPrice)
                }
                "giftProduct"->{
                    holder.setText(R.id.priceTv, "¥" +  item?.goodsPrice)
                }
            }
        }
    }

}
