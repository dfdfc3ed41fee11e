/*
 * Describes one user taking part in a pintuan.
 */
package uni.star.simple.net.bean

import java.io.Serializable

/**
 * It is Serializable, unlike PintuanListBean, which holds a list of it.
 */
class PintuanUserBean(
        var id: String?,
        var pintuanorder_avatar: String?,
        var buyer_name: String?
) : Serializable
