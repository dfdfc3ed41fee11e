package uni.star.simple.ui.adapter

/**
 * The festival zone's grid: the Douyin product card, opening the product's detail page.
 */
class EightAdapter : TiktokProductAdapter()
