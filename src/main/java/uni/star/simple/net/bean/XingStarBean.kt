/*
 * Holds one goods record as mutable, nullable constructor properties, so a response that leaves
 * out any field still builds an object.
 */
package uni.star.simple.net.bean

import java.io.Serializable

/**
 * Serializable works here because every property is an Int or a String; money-like values such as
 * goodsPrice and goodsCommission are Strings, so callers must parse them and handle null before
 * doing arithmetic.
 */
class XingStarBean(
        var starGoodsId: Int?,
        var goodsName: String?,
        var storeName: String?,
        var storePoints: String?,
        var brandName: String?,        //品牌名称
        var goodsAdvword: String?,
        var goodsImage: String?,
        var shipmentsTime: Int?,       //发货时间
        var goodsPrice: String?,
        var goodsMarketprice: String?,
        var gcId: String?,             //商品分类id
        var gcId1: String?,            //商品一级分类id
        var gcId2: String?,            //商品二级分类id
        var gcId3: String?,            //商品三级分类id
        var gcIdName1: String?,
        var gcIdName2: String?,
        var gcIdName3: String?,
        var goodsStorageToday: String?,   //星品每日的上架数量
        var goodsCommission: String?,     //星品佣金
        var goodsServiceCharge: String?,  //服务费
        var relationName: String?,
        var relationMobile: String?,
        var goodsSpecText: String?,        //规格
        var goodsRemark: String?,          //备注
        var auditStatus: Int?): Serializable
