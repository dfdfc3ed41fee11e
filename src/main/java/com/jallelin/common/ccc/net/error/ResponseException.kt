/*
 * Unchecked exception that carries a BaseBean response of any payload type.
 */
package com.jallelin.common.ccc.net.error

import com.jallelin.common.retrofit.net.BaseBean

class ResponseException(val response: BaseBean<*>) : RuntimeException() {
}
