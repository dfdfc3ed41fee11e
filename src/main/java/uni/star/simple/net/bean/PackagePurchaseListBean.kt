/*
 * Describes one gift bag entry together with its goods text, image, prices, stock, state and store
 * name.
 */
package uni.star.simple.net.bean

import java.io.Serializable

/**
 * Implements Serializable so whole instances can be written out; every field is a nullable String
 * or Int, both of which serialize as well.
 */
class PackagePurchaseListBean(
    var giftbagId:String?,
    var giftbagName:String?,
    var giftbagRemarks:String?,
    var goodsAdvword:String?, 
    var goodsBody:String?,
    var goodsCommonid:String?,
    var goodsId:String?,
    var goodsImage:String?,
    var goodsMarketprice:String?,
    var goodsName:String?, 
    var goodsPrice:String?,
    var id:String?,
    var goodsState:Int?,
    var goodsStorage:String?,
    var storeName:String?
) : Serializable
