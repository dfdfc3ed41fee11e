/*
 * Holds one sign-in entry as four nullable Int fields.
 */
package uni.star.simple.net.bean

class SignListBean(
    var daySign: Int?,
    var isSign: Int?,
    var numberOfPoints: Int?,
    var type: Int?
)
