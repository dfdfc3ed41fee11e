/*
 * Holds one ApplyRegimentBean record with snake_case names; Serializable lets it be serialized
 * whole.
 */
package uni.star.simple.net.bean

import java.io.Serializable

/**
 * audit_status is the only Int; every other field, ids and times included, is a nullable String.
 */
class ApplyRegimentBean(
        var id: String?,
        var member_id: String?,
        var mobile: String?,
        var address: String?,
        var reason: String?,
        var audit_status: Int?,
        var audit_reason: String?,
        var audit_time: String?,
        var created_time: String?,
        var updated_time: String?,
        var wx_account: String?,
        var created_at: String?,
        var audit_at: String?,
        var audit_status_txt: String?
) : Serializable
