/*
 * Reports when the app's first activity starts and when its last started activity stops, through
 * one FrontBackListener. register stores the listener and adds the lazily built lifecycle callback
 * to the application from BaseApplication.requireApp(); unregister removes that same instance. The
 * callback reacts only to start and stop events.
 */
package com.jallelin.common.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.jallelin.common.ccc.base.BaseApplication

class AppFrontBackMonitor {
    private var listener: FrontBackListener? = null
    /**
     * Lazy, so register and unregister both pass the same object; the count inside it carries
     * across an unregister and a later register.
     */
    private val callbacks: Application.ActivityLifecycleCallbacks by lazy {
        object : Application.ActivityLifecycleCallbacks{
            // count of started activities; the app is in the foreground while it is above 0
            private var startedActivities = 0
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                // The post-increment compares the old value: starting A and then B fires
                // onForeground only for A, which is the 0 to 1 step.
                if (startedActivities++ == 0) {
                    listener?.onForeground()
                }
            }
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                if (--startedActivities == 0) {
                    listener?.onBackground()
                }
            }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        }
    }

    interface FrontBackListener {
        fun onForeground()
        fun onBackground()
    }

    fun unregister() {
        BaseApplication.requireApp()
            .unregisterActivityLifecycleCallbacks(callbacks)
    }

    fun register(appFrontBackListener: FrontBackListener) {
        listener = appFrontBackListener
        BaseApplication.requireApp()
            .registerActivityLifecycleCallbacks(callbacks)
    }

}
