/*
 * Ignores the response it receives, posts a null event on the cart-count refresh key, then shows
 * the add-to-cart success toast.
 */
package uni.star.simple.ui.adapter

import com.jallelin.common.retrofit.net.BaseBean
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

//加入购物车成功
object AddToCartCallback : Function1<BaseBean<Any>, Unit> {
    override fun invoke(p1: BaseBean<Any>) {
        //刷新购物车数量
        LiveEventBus.get<Any>("bus_key_refresh_cart_num").post(null)
        ToastUtils.showToast("加入购物车成功")
    }
}
