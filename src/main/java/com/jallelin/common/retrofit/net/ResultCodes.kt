/*
 * Response codes that ApiTransformer accepts as success: 0 and 8000.
 */
package com.jallelin.common.retrofit.net

object ResultCodes {
    const val successCode = 0
    const val altSuccessCode = 8000
}
