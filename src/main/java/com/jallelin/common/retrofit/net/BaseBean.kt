/*
 * Generic response envelope with code, message, payload and extras; JVM overloads let Java callers
 * omit trailing arguments.
 */
package com.jallelin.common.retrofit.net

data class BaseBean<DATA>
    @JvmOverloads constructor(
        var code: Int = 0,
        var data: DATA? = null,
        var message: String? = null,
        var expand: ExpandBean? = null,
        var phone: String? = null,
        var pintuangroup_id: String? = null//拼团id
    )
