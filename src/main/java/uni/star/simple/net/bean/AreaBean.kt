/*
 * cityList nests child AreaBean entries, so one value can describe a tree.
 */
package uni.star.simple.net.bean

class AreaBean (
        var id: Int?,
        var cityName: String?,
        var localProvince: Int?,
        var cityList: List<AreaBean>?
)
