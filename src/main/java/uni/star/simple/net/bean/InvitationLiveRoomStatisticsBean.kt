/*
 * Holds two nullable counts, integral and size, with no logic.
 */
package uni.star.simple.net.bean

class InvitationLiveRoomStatisticsBean(
    var integral: Int?,
    var size: Int?,
)
