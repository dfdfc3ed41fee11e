/*
 * Mutable holder of five nullable gift-type fields, implementing java.io.Serializable.
 */
package uni.star.simple.net.bean

import java.io.Serializable

class GiftTypeBean(var giftbagUpgrade: Int?,var id: Int?,var levelLogo: String?,var remarks: String?,var describe: String?):Serializable {
}
