/*
 * Groups a month string, one DetailMonthVoBean and an ArrayList of OrderSettlementListBean
 * entries.
 */
package uni.star.simple.net.bean

import java.util.ArrayList

class AssembleOrderSettlementBean(
        var month: String?,
        var detailMonthVo: DetailMonthVoBean?,
        var list: ArrayList<OrderSettlementListBean>?
)
