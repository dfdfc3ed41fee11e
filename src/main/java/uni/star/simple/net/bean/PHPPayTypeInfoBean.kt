/*
 * Describes one payment option, keeping both a text select field and a Boolean check flag.
 */
package uni.star.simple.net.bean

class PHPPayTypeInfoBean(
    var logo:String?,
    var pay_alias:String?,
    var name:String?,
    var select:String?,
    var check:Boolean?
)
