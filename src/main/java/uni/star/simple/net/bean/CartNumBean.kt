/*
 * Wraps a single nullable Int count, countNum, in a mutable holder.
 */
package uni.star.simple.net.bean

class CartNumBean(var countNum: Int?)
