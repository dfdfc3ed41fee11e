/*
 * Combines member condition, a monthly increase list and member statistics into one container
 * whose fields may each be null.
 */
package uni.star.simple.net.bean

class TeamStatisticeBean(
        var teamMemberConditionVo: TeamMemberConditionVoBean?,
        var teamMemberIncreaseVoList: List<TeamMemberIncreaseVoListBean>?,
        var teamMemberStatisticsVo: TeamMemberStatisticsVoBean?
)
