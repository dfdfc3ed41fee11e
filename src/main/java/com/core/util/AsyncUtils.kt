/*
 * Starts a new thread per call to run callback and returns without waiting for it.
 */
package com.core.util

fun runInBackground(callback: BackgroundTask) {
    Thread(Runnable {
        callback?.run()
    }).start()
}
