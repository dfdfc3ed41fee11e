package uni.star.simple.net.bean

import java.io.Serializable

/**
 * 明星店铺发布商品Bean
 */
class StarSaveBean(
    var storeName: String?,// 明星店铺名称
    var storePoints: String?,//明星店铺定位
    var gcId1: String?,          //分类id
    var gcId2: String?,//分类id
    var goodsName: String?,// 商品名称
    var brandName: String?,// 品牌名字
    var goodsAdvword: String?,//品牌故事
    var shipmentsTime: Int?,// 发货时间（0:即日；1：次日）
    var goodsStorageToday: String?,// 供货量
    var goodsPrice: String?,//一口价
    var goodsMarketprice: String?,//门店参考价
    var goodsSpecText: String?,  //产品规格 json
    var goodsCommission: String?,       //佣金金额
    var goodsServiceCharge: String?,     //关系服务费
    var relationName: String?,//客户经理名字
    var relationMobile: String?,//客户经理手机号
    var goodsRemark: String?,//商品信息
    var goodsImage: String?,//商品图列表
) : Serializable
