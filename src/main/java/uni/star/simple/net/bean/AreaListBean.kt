/*
 * Flat area entry of id, name and areaParentId, unlike AreaBean's nested cityList.
 */
package uni.star.simple.net.bean

class AreaListBean(
        var areaId: Int?,
        var areaName: String?,
        var areaParentId: Int?
)
