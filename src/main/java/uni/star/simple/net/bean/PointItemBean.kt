/*
 * Holds a single item from a points log.
 */
package uni.star.simple.net.bean

/**
 * plAddtime is a Long and plPoints an Int, and either may be null.
 */
class PointItemBean(
        var plAddtime: Long?,
        var plDesc: String?,
        var plId: String?,
        var plPoints: Int?,
        var plStage: String?
)
{

}
