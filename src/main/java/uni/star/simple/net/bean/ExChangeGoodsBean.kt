/*
 * Holds one goods line as fourteen nullable fields: goodsType, refundState and sellerState are
 * Int, and all the others, prices included, are Strings.
 */
package uni.star.simple.net.bean

class ExChangeGoodsBean(
	var goodsId: String?,
	var goodsImage: String?,
	var goodsMarketprice: String?,
	var goodsName: String?,
	var goodsNum: String?,
	var goodsPoints: String?,
	var goodsPrice: String?,
	var goodsSpec: String?,
	var goodsType: Int?,
	var refundId: String?,
	var refundState: Int?,
	var sellerState: Int?,
	var storeId: String?,
	var storeName: String?
)
