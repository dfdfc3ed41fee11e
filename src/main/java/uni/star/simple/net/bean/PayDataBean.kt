/*
 * Pairs a nullable PayWxBean under wx with a nullable plain string under ali.
 */
package uni.star.simple.net.bean

class PayDataBean(var wx: PayWxBean?, var ali: String?)
