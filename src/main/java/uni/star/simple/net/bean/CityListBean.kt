/*
 * Describes a city by id, name and parent id, with its nested areaList.
 */
package uni.star.simple.net.bean

class CityListBean(
        var areaId: Int?,
        var areaName: String?,
        var areaParentId: Int?,
        var areaList: List<AreaListBean>?
)
