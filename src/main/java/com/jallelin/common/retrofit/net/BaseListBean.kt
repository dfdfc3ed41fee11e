package com.jallelin.common.retrofit.net

/**
 * Same envelope as BaseBean, but data is a list and stays null when absent.
 */
data class BaseListBean<DATA> @JvmOverloads constructor(
    var code: Int = 0,
    var data: ArrayList<DATA>? = null,
    var message: String? = null,
    var expand: ExpandBean? = null
)
