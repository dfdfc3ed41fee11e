/*
 * A bottom-anchored dialog lets the user pick one gift item from a two-column grid and then opens
 * order confirmation for it. The dialog registers itself as the adapter's selection listener, so
 * each pick rewrites the submit button with that item's price. On submit it builds a single order
 * entry from the checked item, starts the confirmation screen with it and closes.
 */
package uni.star.simple.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.ToastUtils
import uni.star.simple.R
import uni.star.simple.net.bean.CreateOrderBean
import uni.star.simple.net.bean.GoodsListBean
import uni.star.simple.ui.activity.home.buy.ConfirmOrderActivity
import uni.star.simple.ui.adapter.BuyMemberAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.weight.CommonShapeButton

class GiftBuyDialog(
    context: Context,
    private val goods: List<GoodsListBean>?
) : BaseDialog(
    context, R.style.BottomStyleDialog
), BuyMemberAdapter.ItemSelectListener {
    private val adapter by lazy { BuyMemberAdapter() }

    /**
     * The adapter calls this whenever a grid item is chosen, and the button label is rebuilt from
     * that item's price each time.
     */
    override fun onSelect(item: GoodsListBean?) {
        (findViewById<CommonShapeButton>(R.id.submit)).text = "¥${item?.goodsPrice} 立即下单"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_member)
        val window = window
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            // The sheet takes half the screen height, truncated to whole pixels; for example, a
            // 2001-pixel screen gives 1000.
            height = (AppUtils.getScreenHeight(context) * 0.5).toInt()
            gravity = Gravity.BOTTOM
        }
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = GridLayoutManager(this@GiftBuyDialog.context, 2)
            adapter = this@GiftBuyDialog.adapter
        }
        // Registering the dialog here is what routes list selections to onSelect.
        adapter.setItemSelectListener(this)
        adapter.setList(goods)

        findViewById<CommonShapeButton>(R.id.submit).setOnSingleClickListener {
            // When nothing is checked, the submit tap only shows a toast and the dialog stays
            // open.
            adapter.findCheckedItem().let {
                if (it == null) {
                    ToastUtils.showToast("请选择礼包商品")
                    return@setOnSingleClickListener
                }
                val orders = ArrayList<CreateOrderBean>().also {
                    it.add(
                        CreateOrderBean(
                            adapter.findCheckedItem()?.goodsId,
                            1,
                            4,
                            adapter.findCheckedItem()?.id
                        )
                    )
                }
                // The one-element order list travels under "array", alongside the fixed
                // "giftProduct" type.
                context.startActivity(
                    Intent(
                        context,
                        ConfirmOrderActivity::class.java
                    ).putExtra("array", orders).putExtra("productType", "giftProduct")
                )
                dismiss()
            }
        }
    }
}
