/*
 * Bundles deeplink, password and zlink strings with optional live and product details.
 */
package uni.star.simple.net.bean

class CommandToUrlBean(
        var dyDeeplink: String?,
        var dyPassword: String?,
        var live: ShortByLiveBean?,
        var product: ShortByProductBean?,
        var dyZlink: String?
)
