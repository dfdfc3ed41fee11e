/*
 * Groups grade-related figures with a nullable pointSettingList of GradeListBean rows.
 */
package uni.star.simple.net.bean

/**
 * Amounts use mixed types: orderAmount is a Double, giftbagMoney and orderAmountSum are strings,
 * and progressbar is a Float.
 */
class GradeBean(var directPus: Int?,
                var peoplePus: Int?,
                var orderAmount: Double?,
                var level: Int?,
                var month: Int?,
                var grade: Int?,
                var starBeanRatio: Int?,
                var progressbar: Float?,
                var integralProportion: Int?,
                var giftbagMoney: String?,
                var orderAmountSum: String?,
                var pointSettingList: MutableList<GradeListBean>?) {
}
