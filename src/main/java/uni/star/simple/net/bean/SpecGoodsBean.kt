package uni.star.simple.net.bean

/**
 * 规格商品结果bean
 */
class SpecGoodsBean(
    var goodsId: Int?,
    var goodsCommonid: Int?,
    var goodsImage: String?,
    var goodsName: String?,
    var goodsPrice: String?,
    var spec: String?, // 规格信息
    var goodsStorage: Int?,  // 剩余数量
)
