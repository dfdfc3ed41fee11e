/*
 * Holds the point totals and exchange ratios for converting points.
 */
package uni.star.simple.net.bean

/**
 * All amounts and ratios are Strings, so callers must parse them before doing arithmetic, and
 * parsing can fail on null or non-numeric text.
 */
class PointExchangeStarConditionBean(
        var availableIntegral: String?,//可用积分
        var integralProportion: String?,//积分兑换比例
        var integralSum: String?,//总积分
        var starBeanRatio: String?,//兑换兑换比例
        var useIntegral: String?
)
