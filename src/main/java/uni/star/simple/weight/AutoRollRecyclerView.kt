/*
 * Scrolls itself forward every pollDelay milliseconds: startPolling posts AutoPollTask, which
 * smooth-scrolls to its next position and reposts itself while the view is still polling.
 * stopPolling clears the flag and removes any pending post. Positions start at 3 and grow by 2.
 */
package uni.star.simple.weight

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.Nullable
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

class AutoRollRecyclerView : RecyclerView {

    /**
     * Created once, so its position persists across stop and start.
     */
    var autoPollTask: AutoPollTask = AutoPollTask(this)
    private var started = false
    private var polling = false

    constructor(context: Context?, @Nullable attrs: AttributeSet?) : super(context!!, attrs)

    fun startPolling() {
        if (polling) {
            // Prevents a second pending post when polling is restarted.
            stopPolling()
        }
        started = true
        polling = true
        this.postDelayed(autoPollTask, pollDelay.toLong())
    }

    fun stopPolling() {
        polling = false
        this.removeCallbacks(autoPollTask)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
        }
        // Reports no touch as handled, so the view does not scroll by dragging.
        return false
    }

    class AutoPollTask(reference: AutoRollRecyclerView) : Runnable {
        /**
         * A weak reference stops the posted task from keeping the view alive.
         */
        private val owner: WeakReference<AutoRollRecyclerView> = WeakReference(reference)
        private var position = 3
        private var increment = 2

        override fun run() {
            val recyclerView = owner.get()
            // Rechecks the flags so a run already dequeued after stopPolling does not repost.
            if (recyclerView != null && recyclerView.polling && recyclerView.started) {
                recyclerView.smoothScrollToPosition(position)
                // Targets go 3, 5, 7, and so on.
                position += increment
                recyclerView.postDelayed(recyclerView.autoPollTask, pollDelay.toLong())
            }
        }
    }

    companion object {
        private const val pollDelay = 5000
    }
}
