/*
 * Binds each endorsed-goods bean to a row with a rounded image and the endorsement price prefixed
 * with ¥. A tap starts DaiyanDetailActivity through Anko, with the bean's id as the "endorsId"
 * extra. The adapter holds no state; each convert call rebuilds the whole row from its item.
 */
package uni.star.simple.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import org.jetbrains.anko.internals.AnkoInternals
import uni.star.simple.R
import uni.star.simple.net.bean.EndorseGoodsListBean
import uni.star.simple.ui.activity.daiyan.DaiyanDetailActivity

/**
 * The personal centre's horizontal strip of my endorsed goods. A tap opens the goods' endorsement
 * detail.
 */
class MyCenterPintuanAdapter : BaseQuickAdapter<EndorseGoodsListBean, BaseViewHolder>(R.layout.listitem_my_center_pintuan) {

    override fun convert(holder: BaseViewHolder, item: EndorseGoodsListBean) {
        ImageLoader.loadRounded(item.goodsImage, holder.getView<ImageView>(R.id.goodsImage), 5f, null, R.mipmap.ic_default_product)
        holder.setText(R.id.price, "¥${item.goodsPriceEndorse}")
        holder.itemView.setOnSingleClickListener {
            // The listener is set again on every bind, so a recycled row opens the item it now
            // shows and not the one it showed before.
            AnkoInternals.internalStartActivity(context, DaiyanDetailActivity::class.java, arrayOf("endorsId" to item.id))
        }
    }
}
