/*
 * Builds AppApiService instances through RetrofitServiceFactory.createService, given the interface
 * class.
 */
package uni.star.simple.net

import com.jallelin.common.retrofit.net.RetrofitServiceFactory

fun apiService(): AppApiService = RetrofitServiceFactory.createService(AppApiService::class.java)
