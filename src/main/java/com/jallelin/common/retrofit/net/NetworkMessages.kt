/*
 * Declares a file-private constant message string for network errors.
 */
package com.jallelin.common.retrofit.net

private const val networkErrorMessage = "网络异常，请检查网络"
