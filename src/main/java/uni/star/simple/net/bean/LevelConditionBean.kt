/*
 * Holds one condition; its counts are strings, and only imgList cannot be null.
 */
package uni.star.simple.net.bean

class LevelConditionBean(
    var completeNum: String?,
    var conditionalName: String?,
    var conditionalNum: String?,
    var status: Int?,
    var desc: String?,
    var type: Int?,
    var imgList: MutableList<String>,
)
