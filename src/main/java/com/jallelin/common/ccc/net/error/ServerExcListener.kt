/*
 * Callback that receives a BaseBean response of any payload type.
 */
package com.jallelin.common.ccc.net.error

import com.jallelin.common.retrofit.net.BaseBean

/**
 * @description: 响应回调
 */
interface ServerExcListener {
    fun onResponse(response: BaseBean<*>)
}
