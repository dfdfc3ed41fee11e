/*
 * Holds an end time as a nullable Long, plus nullable amount and serial strings.
 */
package uni.star.simple.net.bean

class PayAmountBean(var endTime: Long?, var orderAmount: String?, var paySn: String?)
