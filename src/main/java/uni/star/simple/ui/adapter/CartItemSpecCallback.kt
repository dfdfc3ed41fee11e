package uni.star.simple.ui.adapter

import androidx.fragment.app.FragmentActivity
import com.jallelin.common.retrofit.net.BaseBean
import uni.star.simple.dialog.SpecDialog
import uni.star.simple.net.bean.CartItemBean
import uni.star.simple.net.bean.SpecBean

/**
 * 购物车项规格回调类
 *
 * 当规格数据加载完成后，显示规格选择对话框
 */
class CartItemSpecCallback(
    val adapter: CartAdapter.CartItemAdapter,
    val item: CartItemBean?,
    val position: Int
) : (BaseBean<SpecBean>) -> Unit {

    /**
     * Does nothing when the response has no data. adapter.context must be a FragmentActivity or
     * the cast throws. The dialog's result returns through CartItemQuantityCallback to this item
     * and position.
     */
    override fun invoke(specData: BaseBean<SpecBean>) {
        specData.data?.let { specBean ->
            // 显示规格选择对话框
            SpecDialog(
                adapter.context as FragmentActivity,
                specBean,
                item?.id,
                "defaultProduct",
                true,
                item?.goodsId,
                successFun = CartItemQuantityCallback(this)
            ).show()
        }
    }
}
