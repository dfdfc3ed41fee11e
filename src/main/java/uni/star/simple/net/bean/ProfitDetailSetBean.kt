/*
 * Pairs a list of month details with one settlement detail object.
 */
package uni.star.simple.net.bean

class ProfitDetailSetBean(
  val detailMonthVoList: List<DetailMonthVoListBean>?,
  val orderSettlementDetailVoList: OrderSettlementDetailVoListBean?
)
