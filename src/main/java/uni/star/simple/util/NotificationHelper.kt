/*
 * Reports the current notification setting to a listener and opens the matching system settings
 * page; nothing is remembered between calls.
 */
package uni.star.simple.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the app may post notifications, and the way to the system screen that allows it.
 */
object NotificationHelper {

    interface NotificationPermissionListener {
        fun onEnabled()

        fun onDisabled()
    }

    /**
     * Calls exactly one of the two callbacks, at once and on the calling thread.
     */
    fun checkNotificationPermission(activity: Activity, listener: NotificationPermissionListener) {
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            listener.onEnabled()
        } else {
            listener.onDisabled()
        }
    }

    fun openNotificationSettings(context: Context) {
        // From Android 8.0 the app's own notification page is opened; older versions only have the
        // app's details page. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
