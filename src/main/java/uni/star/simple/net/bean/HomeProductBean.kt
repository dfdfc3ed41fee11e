/*
 * Holds one product record as nullable, mutable string and integer properties, with no logic of
 * its own.
 */
package uni.star.simple.net.bean

import java.io.Serializable

/**
 * Serializable so instances can go through Java serialization; it is not a data class, so equality
 * is by reference.
 */
class HomeProductBean(
    var image: String?,
    var name: String?,
    var price: String?,
    var promotionPrice: String?,
    var id: String?,
    var platformId: String?,
    var platformType: Int?,
    var backgroundImg: String?,
    var tag: String?,
    var advword: String?
    ) :
    Serializable
