/*
 * Posts a null event on the exchange-order refresh key whenever invoked, ignoring the response
 * passed in.
 */
package uni.star.simple.ui.adapter

import com.jallelin.common.retrofit.net.BaseBean
import com.jeremyliao.liveeventbus.LiveEventBus

//刷新兑换订单
object MarketExchangeOrderRefresh3 : Function1<BaseBean<Any>, Unit> {
    override fun invoke(p1: BaseBean<Any>) {
        LiveEventBus.get<Any>("bus_key_refresh_exchange_order").post(null)
    }
}
