package uni.star.simple.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CartItemBean
import uni.star.simple.net.bean.CartListBean

/**
 * The cart, one row per store with its goods in a nested list. Checking a store checks all its
 * goods; checking goods checks the store once all of its goods are checked. Every change of a
 * check, a quantity or a spec posts "refresh_cart_data_select2", on which the cart screen
 * recomputes its total.
 */
class CartAdapter : BaseQuickAdapter<CartListBean?, BaseViewHolder>(R.layout.listitem_cart) {

    override fun convert(holder: BaseViewHolder, item: CartListBean?) {
        val storeNameTv = holder.getView<TextView>(R.id.storeNameTv)
        storeNameTv.text = item?.storeName
        storeNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
            ContextCompat.getDrawable(context, if (item?.isCheck == true) R.mipmap.ic_check_true else R.mipmap.ic_check_false),
            null, null, null
        )
        storeNameTv.setOnSingleClickListener {
            val check = item?.isCheck != true
            item?.isCheck = check
            item?.goodsList?.forEach { it.isCheck = check }
            notifyDataSetChanged()
            LiveEventBus.get<Any>("refresh_cart_data_select2").post(null)
        }
        val rv = holder.getView<RecyclerView>(R.id.recycleView)
        val itemAdapter = CartItemAdapter {
            item?.isCheck = item?.goodsList?.all { it.isCheck == true } == true
            notifyDataSetChanged()
        }
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = itemAdapter
        itemAdapter.setList(item?.goodsList)
    }

    /**
     * The goods of one store. onCheckChanged runs after a goods' check flag changed.
     */
    class CartItemAdapter(private val onCheckChanged: () -> Unit) :
        BaseQuickAdapter<CartItemBean?, BaseViewHolder>(R.layout.listitem_cart_item) {

        override fun convert(holder: BaseViewHolder, item: CartItemBean?) {
            ImageLoader.loadRounded(item?.goodsImage, holder.getView(R.id.image), 5f)
            holder.setText(R.id.title, item?.goodsName)
            holder.setText(R.id.specTv, item?.goodsSpec)
            holder.setText(R.id.priceTv, "¥" + item?.goodsPrice)
            holder.setText(R.id.numTv, item?.goodsNum.toString())
            holder.getView<ImageView>(R.id.check)
                .setImageResource(if (item?.isCheck == true) R.mipmap.ic_check_true else R.mipmap.ic_check_false)
            holder.getView<ImageView>(R.id.check).setOnSingleClickListener {
                item?.isCheck = item?.isCheck != true
                notifyItemChanged(holder.adapterPosition)
                onCheckChanged()
                LiveEventBus.get<Any>("refresh_cart_data_select2").post(null)
            }
            // The spec dialog opens on the goods' specs; its choice comes back to updateCartItem.
            holder.getView<TextView>(R.id.specTv).setOnSingleClickListener {
                apiService().getGoodsSpecApi(item?.goodsCommonid.toString())
                    .subscribeCallback(context, onNext = CartItemSpecCallback(this, item, holder.adapterPosition))
            }
            holder.getView<TextView>(R.id.reduceTv).setOnSingleClickListener {
                if ((item?.goodsNum ?: 1) > 1) updateGoodsNum(item, holder.adapterPosition, item?.goodsNum!! - 1)
            }
            holder.getView<TextView>(R.id.plusTv).setOnSingleClickListener {
                updateGoodsNum(item, holder.adapterPosition, (item?.goodsNum ?: 0) + 1)
            }
        }

        private fun updateGoodsNum(item: CartItemBean?, position: Int, goodsNum: Int) {
            apiService().updateCartGoodsNum(item?.cartId, goodsNum).subscribeCallback(context) {
                item?.goodsNum = goodsNum
                notifyItemChanged(position)
                LiveEventBus.get<Any>("refresh_cart_data_select2").post(null)
            }
        }

        /**
         * Puts the goods (spec) chosen in the spec dialog into the cart line at position; the
         * line then shows the new spec's name, price and picture.
         */
        fun updateCartItem(item: CartItemBean?, position: Int, goodsId: Int) {
            apiService().updateCartSpec(item?.cartId, goodsId).subscribeCallback(context) {
                val line = it.data ?: return@subscribeCallback
                item?.goodsId = line.goodsId
                item?.goodsName = line.goodsName
                item?.goodsPrice = line.goodsPrice
                item?.goodsImage = line.goodsImage
                item?.goodsSpec = line.goodsSpec
                item?.goodsNum = line.goodsNum
                ToastUtils.showToast(it.message)
                notifyItemChanged(position)
                LiveEventBus.get<Any>("refresh_cart_data_select2").post(null)
            }
        }
    }
}
