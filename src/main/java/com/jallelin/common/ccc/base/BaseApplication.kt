package com.jallelin.common.ccc.base

import android.app.Application
import com.core.util.ActivityStack
import com.jallelin.common.util.DeviceInfo

/**
 * The application base: one static accessor for the running application, and the app-wide exit.
 */
abstract class BaseApplication : Application() {

    companion object {
        private var app: BaseApplication? = null

        /**
         * The running application; set in onCreate, before any activity or helper runs.
         */
        @JvmStatic
        fun requireApp(): BaseApplication = app ?: throw IllegalStateException("BaseApplication is not created yet")
    }

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    /**
     * Finishes every running activity (the stack BaseActivity keeps).
     */
    fun exitApp() {
        ActivityStack.finishAllActivities()
    }

    /**
     * The label sent with every analytics event: this device's id.
     */
    open fun getEventLabel(): String = DeviceInfo.getAndroidId()
}
