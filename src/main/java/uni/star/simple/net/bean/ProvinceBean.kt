/*
 * Holds one area with its id, parent id and nested city list.
 */
package uni.star.simple.net.bean

class ProvinceBean(
  var areaId: Int?,
  var areaName: String?,
  var areaParentId: Int?,
  //市
  var areaList: List<CityListBean>?
)
