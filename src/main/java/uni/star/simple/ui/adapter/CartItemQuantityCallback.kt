package uni.star.simple.ui.adapter

/**
 * 规格对话框的回调，更新购物车项
 */
class CartItemQuantityCallback(
    private val specCallback: CartItemSpecCallback
) : (Int) -> Unit {

    /**
     * Sends the chosen goods id on, together with the item and position held by the spec callback.
     */
    override fun invoke(goodsId: Int) {
        specCallback.adapter.updateCartItem(specCallback.item, specCallback.position, goodsId)
    }
}
