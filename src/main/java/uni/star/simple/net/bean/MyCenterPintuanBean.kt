/*
 * Wraps a nullable list of MinePintuanListBean whose elements may also be null.
 */
package uni.star.simple.net.bean

class MyCenterPintuanBean(
    var data: MutableList<MinePintuanListBean?>?,
)
