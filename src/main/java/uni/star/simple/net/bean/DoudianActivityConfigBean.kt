/*
 * Holds two integer flags, defaulting to status 0 and inAction 1.
 */
package uni.star.simple.net.bean

class DoudianActivityConfigBean(
    var status: Int = 0,
    var inAction: Int = 1
)
