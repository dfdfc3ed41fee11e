/*
 * Passed to retry in ApiTransformer, so a failed request is resubscribed at most once.
 */
package com.jallelin.common.retrofit.net

internal const val retryCount = 1L
