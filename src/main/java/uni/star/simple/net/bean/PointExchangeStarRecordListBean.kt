/*
 * Describes a single point exchange record.
 */
package uni.star.simple.net.bean

/**
 * createtime is held as a Long, while the points used and the star beans gained stay as Strings.
 */
class PointExchangeStarRecordListBean(
        var createtime: Long?,//创建时间
        var getStarBeans: String?,//得到星豆
        var integralProportion: String?,//积分兑换比例
        var starBeanRatio: String?,//兑换兑换比例
        var useIntegral: String?//使用积分
) {
}
