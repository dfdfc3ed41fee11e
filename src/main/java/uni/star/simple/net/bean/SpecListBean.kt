package uni.star.simple.net.bean

/**
 * 规格信息bean
 */
class SpecListBean(
    var name: String?,  // 规范名称
    var values: List<SpecItemBean>?
)
