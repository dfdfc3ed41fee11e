/*
 * Pairs a time string with a nullable, mutable ArrayList of PdLogListBean entries.
 */
package uni.star.simple.net.bean

class PdListBean(var time: String?, var list: ArrayList<PdLogListBean>?)
