/*
 * Groups point exchange records under a single time value.
 */
package uni.star.simple.net.bean

/**
 * The list is typed as ArrayList rather than List, so holders can mutate it in place.
 */
class PointExchangeListBean(
        var time: String?,
        var list: ArrayList<PointExchangeStarRecordListBean>?)
