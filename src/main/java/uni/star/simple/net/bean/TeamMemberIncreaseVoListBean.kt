/*
 * Pairs one month with its member increase, both held as text.
 */
package uni.star.simple.net.bean

/**
 * increaseNum is fixed at construction, while month can be reassigned.
 */
class TeamMemberIncreaseVoListBean(
    val increaseNum: String?,
    var month: String?
)
