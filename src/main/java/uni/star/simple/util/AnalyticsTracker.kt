/*
 * Sends analytics events through MobclickAgent, with either the app's event label or a
 * caller-given value as the label.
 */
package uni.star.simple.util

import android.content.Context

import com.jallelin.common.ccc.base.BaseApplication
import com.umeng.analytics.MobclickAgent

object AnalyticsTracker {
    fun trackEvent(context: Context, key: String) {
        val id = BaseApplication.requireApp().getEventLabel()
        MobclickAgent.onEvent(context, key, id)
    }

    fun trackEventWithValue(context: Context, key: String, value: String?) {
        // Null and empty values both send the key with no label.
        if (value.isNullOrEmpty()) {
            MobclickAgent.onEvent(context, key)
        } else {
            MobclickAgent.onEvent(context, key, value)
        }
    }
}
