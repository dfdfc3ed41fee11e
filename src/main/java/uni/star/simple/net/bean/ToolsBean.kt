/*
 * Pairs a nullable Int icon with a nullable name.
 */
package uni.star.simple.net.bean

class ToolsBean(
    var icon: Int?,
    var name: String?,
) {
}
