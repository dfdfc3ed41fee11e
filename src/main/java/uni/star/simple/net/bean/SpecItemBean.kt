package uni.star.simple.net.bean

/**
 * 参数选项 Bean
 */
class SpecItemBean(
    var id: Int?,
    var value: String?,
    var check: Boolean?
)
