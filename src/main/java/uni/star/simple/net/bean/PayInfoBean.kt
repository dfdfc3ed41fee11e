/*
 * Groups four nullable strings, where select is stored as text rather than a Boolean.
 */
package uni.star.simple.net.bean

class PayInfoBean(var logo: String?, var pay_alias: String?, var name: String?, var select: String?)
