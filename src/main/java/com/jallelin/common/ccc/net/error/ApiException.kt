/*
 * Exception holding a throwable, an integer code and an assignable msg.
 */
package com.jallelin.common.ccc.net.error

class ApiException(val throwable :Throwable, val code :Int) : Exception() {
    var msg: String? = null
}
