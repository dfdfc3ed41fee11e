package uni.star.simple.net.body

import java.io.Serializable

/**
 * 登录请求体
 */
data class LoginBody(
    val gender:String?,
    val openid:String?,//openId
    val province:String?,//省份
    val city:String?,//城市
    val avatar:String?,//用户头像
    val name:String?,//用户昵称
    val accesstoken:String?,//授权
    val unionid:String?,//unionid
) : Serializable
