package com.jallelin.common.retrofit.net

import com.alibaba.fastjson.annotation.JSONField

/**
 * Same envelope as BaseBean, but data is a list and stays null when absent. The list arrives as
 * the envelope's "data" field.
 */
data class BaseListBean<DATA> @JvmOverloads constructor(
    var code: Int = 0,
    @JSONField(name = "data") var list: ArrayList<DATA>? = null,
    var message: String? = null,
    var expand: ExpandBean? = null
)
