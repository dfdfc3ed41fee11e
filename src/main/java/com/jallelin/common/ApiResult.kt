package com.jallelin.common

/**
 * The default Retrofit service of ServiceFactory; apps declare their endpoints in their own
 * service interfaces and get them from createService.
 */
interface ApiResult
