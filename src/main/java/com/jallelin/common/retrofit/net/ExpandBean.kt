/*
 * Data holder for nullable device exit and login details.
 */
package com.jallelin.common.retrofit.net

import com.jallelin.common.NoArg

@NoArg
data class ExpandBean(
    val exitDevice: Int?,
    val exitDeviceTime: String?,
    val loginDevice: String?
)
