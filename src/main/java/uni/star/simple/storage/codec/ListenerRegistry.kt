/*
 * Keeps the pay callbacks only through weak references, so a screen that has been
 * garbage-collected drops out without unregistering. Each dispatch call reaches every callback
 * that is still reachable.
 */
package uni.star.simple.storage.codec

import android.content.Context
import java.lang.ref.WeakReference

/**
 * The pay screens that wait for a payment's outcome. PayManager hands each outcome to every
 * screen still alive.
 */
class ListenerRegistry private constructor() {

    private val listeners = ArrayList<WeakReference<PayCallback>>()

    companion object {
        private val registry = ListenerRegistry()

        // The context is ignored; every caller gets the same single registry.
        fun getInstance(context: Context?): ListenerRegistry = registry
    }

    fun addListener(listener: PayCallback) {
        // Stale entries and any earlier registration of the same listener are removed first, so
        // each listener is held at most once.
        listeners.removeAll { it.get() == null || it.get() === listener }
        listeners.add(WeakReference(listener))
    }

    fun removeListener(listener: PayCallback) {
        listeners.removeAll { it.get() == null || it.get() === listener }
    }

    fun dispatchSuccess() = alive().forEach { it.onPaySuccess() }

    fun dispatchCancel() = alive().forEach { it.onPayCancel() }

    fun dispatchFailure() = alive().forEach { it.onPayFailed() }

    /**
     * mapNotNull builds a new list, so a callback that removes itself during dispatch does not
     * alter the list being walked.
     */
    private fun alive(): List<PayCallback> = listeners.mapNotNull { it.get() }
}
