/*
 * Wraps a single nullable Int field, app, with no other state.
 */
package uni.star.simple.net.bean

class ApplyDouyinBean(
        var app: Int?
)
