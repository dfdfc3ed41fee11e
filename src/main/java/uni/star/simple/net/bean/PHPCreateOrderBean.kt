/*
 * Holds one goods line used to create an order: type, goods and spec ids, and quantity.
 */
package uni.star.simple.net.bean

class PHPCreateOrderBean(
    var good_type:Int?,
    var good_id:String?,
    var spec_id:String?,
    var good_num:Int?)
