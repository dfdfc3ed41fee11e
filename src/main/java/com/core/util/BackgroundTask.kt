package com.core.util

/**
 * The work runInBackground runs on a new thread.
 */
interface BackgroundTask {
    fun run()
}
