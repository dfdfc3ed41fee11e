/*
 * Pairs a nullable deeplink string with a nullable password string.
 */
package uni.star.simple.net.bean

class ToCommandBean(
    var dyDeeplink: String?,
    var dyPassword: String?
) {
}
