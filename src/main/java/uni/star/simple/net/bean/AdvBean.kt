/*
 * Holds six nullable AdvBean fields; advLinkType is an Int, the rest strings.
 */
package uni.star.simple.net.bean

class AdvBean (
        var advTitle: String?,
        var advLinkType: Int?,
        var advLink: String?,
        var advCode: String?,
        var advAppletUrl: String?,
        var apMark: String?
)
