/*
 * Describes one task with its title, logo, type, points, reward, link and completion counters,
 * plus an optional list of TiktokLiveRoomBean entries.
 */
package uni.star.simple.net.bean

class TaskListBean(
    var id: Int?,
    var taskTitle: String?,
    var taskAlias: String?,
    var taskLogo: String?,
    var taskDetail: String?,
    var taskType: Int?,
    var totalPoints: Int?,
    var completeNum: Int?,
    var prePoints: Int?,
    var reward: Int?,
    var link: String?,
    var linkType: Int?,
    var completed: Int?,
    var completedNum: Int?,
    var tiktokList:MutableList<TiktokLiveRoomBean>?
) {


}
