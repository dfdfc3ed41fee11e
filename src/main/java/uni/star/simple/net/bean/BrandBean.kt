/*
 * Describes one brand store with its logo, covers, detail text, fan count and nested
 * LiveBrandVosBean entries.
 */
package uni.star.simple.net.bean

/**
 * The nested list, like every field, may be null.
 */
class BrandBean(
        var brandId: String?,
        var fansNum: String?,
        var id: Int?,
        var isLiveFollow: Int?,
        var liveBrandVos: List<LiveBrandVosBean>?,
        var sort: Int?,
        var storeCover: String?,
        var storeDetail: String?,
        var storeLogo: String?,
        var storeName: String?,
        var typeId: String?
)
