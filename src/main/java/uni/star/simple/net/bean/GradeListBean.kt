/*
 * One row of GradeBean.pointSettingList, holding per-grade thresholds, ratios and a check flag.
 */
package uni.star.simple.net.bean

/**
 * It is a plain class rather than a data class, so two rows with equal fields are still unequal
 * under ==.
 */
class GradeListBean(var grade: Int?,
                    var integralProportion: Int?,
                    var maximumNumberOfDirectPus: Int?,
                    var minimumNumberOfDirectPus: Int?,
                    var minimumNumberOfPeoplePus: Int?,
                    var minimumTeamConsumption: Double?,
                    var starBeanRatio: Int?,
                    var standard: Int?,
                    var check: Boolean?) {
}
