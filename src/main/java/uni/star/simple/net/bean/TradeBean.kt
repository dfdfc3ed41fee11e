/*
 * Pairs a nullable string id with a nullable name, neither checked.
 */
package uni.star.simple.net.bean

class TradeBean(var id: String?, var name: String?) {
}
