/*
 * Reads the ActivityManager's running-process list to report which packages are running, to guess
 * the foreground app and to ask the system to kill background processes. Each call takes its own
 * fresh snapshot, and nothing is cached between calls. The kill helpers read the list once before
 * killing and once after, and judge the outcome only by the second read. Foreground detection
 * first looks for a process marked IMPORTANCE_FOREGROUND and only then falls back to
 * UsageStatsManager, which may open the usage access settings screen.
 */
package com.core.util

import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import java.util.Collections
import java.util.HashSet

/**
 *  Helpers around the running processes of the Android system.
 *
 *
 *
 * `getRunningPackages`, `killBackgroundApps`, and `tryKillPackage` create
 * snapshots of process data read from Android's ActivityManager on demand.
 * These values shouldn't be regarded as any kind of source of truth or even
 * closely timewise accurate.
 *
 *
 *
 * `getForegroundPackage` falls back to usage statistics to get the current
 * foreground app.  This method opens the usage access settings for the user
 * if that access has not been granted.
 *
 */
object ProcessUtils {

    /**
     * Flattens the package lists of all running processes into one set, so a package hosted by
     * several processes appears only once.
     */
    @JvmStatic
    @JvmName("getRunningPackages")
    fun getRunningPackages(context: Context): Collection<String> {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val apps = am.runningAppProcesses
        val apk = HashSet<String>()
        apps.forEach { pkg ->
            val packageList = pkg.pkgList
            Collections.addAll(apk, *packageList)
        }
        return apk
    }

    /**
     * Returns the process name, not a package name, of the first foreground process found.
     * Otherwise it falls back to the package with the latest lastTimeUsed in the past week of
     * usage stats, or returns null.
     */
    @JvmStatic
    @JvmName("getForegroundPackage")
    fun getForegroundPackage(context: Context): String? {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = am.runningAppProcesses
        if (appProcesses != null && appProcesses.size != 0) {
            for (appProcess in appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return appProcess.processName
                }
            }
        }

        // The fallback runs only above LOLLIPOP and only when some activity handles the usage
        // access settings intent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            val packageManager = context.packageManager
            val usegeStatsintent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            val list = packageManager.queryIntentActivities(usegeStatsintent, PackageManager.MATCH_DEFAULT_ONLY)
            println(list)
            if (list.size > 0) {
                try {
                    val info = packageManager.getApplicationInfo(context.packageName, 0)
                    val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                    val mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", info.uid, info.packageName)
                    // When the op is not allowed, the settings screen is launched from the given
                    // context, and NEW_TASK lets it start from a non-activity context.
                    if (mode != AppOpsManager.MODE_ALLOWED) {
                        usegeStatsintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(usegeStatsintent)
                    }
                    // The op is read again, and usage stats are queried only if it is now allowed.
                    val granted = appOpsManager.checkOpNoThrow("android:get_usage_stats", info.uid, info.packageName) == AppOpsManager.MODE_ALLOWED
                    if (granted) {
                        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                        var usageStatsList: List<UsageStats>? = null
                        val endTime = System.currentTimeMillis()
                        // Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000, which fits in
                        // an Int.
                        val beginTime = endTime - (7*24*60*60*1000)
                        usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime, endTime)
                        if (usageStatsList != null && !usageStatsList.isEmpty()) {
                            var usageStats: UsageStats? = null
                            for (currentUsageStats in usageStatsList) {
                                // Keeps the entry with the largest lastTimeUsed. On ties the
                                // earlier entry stays, so times 100, 250, 250 pick the first 250.
                                if (usageStats == null || currentUsageStats.lastTimeUsed > usageStats.lastTimeUsed) {
                                    usageStats = currentUsageStats
                                }
                            }
                            return usageStats?.packageName
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
        }

        return null
    }

    /**
     * Asks the system to kill the background processes of every package seen running. It then
     * returns only those packages that no longer appear in a fresh process list.
     */
    @JvmStatic
    @JvmName("killBackgroundApps")
    fun killBackgroundApps(context: Context): Set<String> {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val apps = am.runningAppProcesses
        val killed = HashSet<String>()
        for (app in apps) {
            for (pkg in app.pkgList) {
                am.killBackgroundProcesses(pkg)
                killed.add(pkg)
            }
        }

        // keep only the packages that are no longer running
        val survivors = am.runningAppProcesses
        // Removing every package still listed leaves the ones that went away; for example, tried
        // {a,b,c} with b still running returns {a,c}.
        for (survr in survivors) {
            for (surv in survr.pkgList) {
                killed.remove(surv)
            }
        }
        return killed
    }

    /**
     * Returns false for a null or empty name, or if the package is still listed after the kill
     * attempt. Returns true when no process lists it, or when the process list is null or empty.
     */
    @JvmStatic
    @JvmName("tryKillPackage")
    fun tryKillPackage(context: Context, packageName: String?): Boolean {
        if (packageName == null || packageName.isEmpty()) {
            return false
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var appprocess = am.runningAppProcesses
        if (appprocess == null || appprocess.size == 0) {
            return true
        }
        appprocess.forEach { appos ->
            if (appos.pkgList.contains(packageName)) {
                am.killBackgroundProcesses(packageName)
            }
        }
        // The list is fetched again so that the check sees the state after the kill calls.
        appprocess = am.runningAppProcesses
        if (appprocess == null || appprocess.size == 0) {
            return true
        }
        appprocess.forEach { appos ->
            if (appos.pkgList.contains(packageName)) {
                return false
            }
        }
        return true
    }


}
