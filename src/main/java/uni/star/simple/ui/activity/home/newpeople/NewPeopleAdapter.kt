package uni.star.simple.ui.activity.home.newpeople

import uni.star.simple.ui.adapter.TiktokProductAdapter

/**
 * The new-member zone's grid: the Douyin product card, opening the product's detail page.
 */
class NewPeopleAdapter : TiktokProductAdapter()
