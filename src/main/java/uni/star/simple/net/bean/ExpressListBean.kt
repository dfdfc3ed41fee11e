/*
 * One ExpressBean.list entry: a time string paired with its content.
 */
package uni.star.simple.net.bean

class ExpressListBean(
    var time: String?,
    var content: String?
)
