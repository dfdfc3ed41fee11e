/*
 * Seven nullable fields; only expressId is an Int, the others are strings.
 */
package uni.star.simple.net.bean

class ExpressCompanyBean(
    var expressCode : String? ,var expressId : Int?
    , var expressLetter : String? , var expressName : String? ,
    var expressOrder : String? , var expressState : String?  ,
    var expressUrl : String?
)
