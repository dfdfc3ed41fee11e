/*
 * Carries the details of one pintuan product in nullable mutable fields, including its prices,
 * start and end times, stock and image list.
 */
package uni.star.simple.net.bean

import java.io.Serializable

/**
 * Implements Serializable, so every value held in a property, including the goods_images list
 * instance, must itself be serializable for Java serialization to succeed.
 */
class PintuanProductBean(
        var pintuan_id: String?,
        var pintuan_price: String?,
        var pintuan_starttime: String?,
        var pintuan_end_time: String?,
        var pintuan_limit_number: String?,
        var min_limit_number: Int?,
        var pintuan_goods_id: String?,
        var pintuan_goods_name: String?,
        var pintuan_goods_price: String?,
        var pintuan_image: String?,
        var goods_storage: Int?,
        var goods_commonid: String?,
        var goods_marketprice: String?,
        var goods_body: String?,
        var goods_images: List<String>?,
        var goodsvideo_name: String?
) : Serializable
