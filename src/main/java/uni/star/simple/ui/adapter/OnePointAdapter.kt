package uni.star.simple.ui.adapter

/**
 * The penny-buy and lucky-bag grids: the Douyin product card, opening the product's detail page.
 */
class OnePointAdapter : TiktokProductAdapter()
