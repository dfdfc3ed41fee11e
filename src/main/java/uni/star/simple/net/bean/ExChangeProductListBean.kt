/*
 * Holds one product entry: goodsNum, goodsPoints, goodsCommonid, goodsType, goodsState, id and
 * sellNum are Int?, while prices, text and image are String?.
 */
package uni.star.simple.net.bean

class ExChangeProductListBean(
	var goodsNum: Int?,
	var goodsPoints: Int?,
	var goodsPrice: String?,
	var goodsAdvword: String?,
	var goodsCommonid: Int?,
	var goodsImage: String?,
	var goodsMarketprice: String?,
	var goodsName: String?,
	var goodsType: Int?,
	var goodsState: Int?,
	var id: Int?,
	var sellNum: Int?
)
