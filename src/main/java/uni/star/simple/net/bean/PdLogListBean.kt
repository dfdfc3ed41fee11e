/*
 * Holds a nullable Long add time plus four nullable strings, with the amount kept as text.
 */
package uni.star.simple.net.bean

class PdLogListBean(var pdcAddtime: Long?,
var pdcAmount: String?,
var pdcBankName: String?,
var pdcBankType: String?,
var pdcPaymentState: String?)
