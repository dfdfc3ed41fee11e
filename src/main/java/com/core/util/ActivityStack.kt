/*
 * Keeps a process-wide, lazily created stack of activities that callers push and remove
 * explicitly, plus helpers to finish, start and look up activities. pushActivity creates the stack
 * on first use, while finishAllActivities, finishActivitiesOf and removeActivity dereference it
 * with !!, so they throw NullPointerException before any push or after setActivityStack(null).
 * finishActivity removes the activity before finishing it, whereas finishCurrentActivity finishes
 * the top entry and leaves it on the stack. Beyond the per-call locking Stack inherits from
 * Vector, nothing here synchronizes access.
 */
package com.core.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import java.util.Stack
import kotlin.system.exitProcess

object ActivityStack {
    private var activityStack: Stack<Activity?>? = null

    /**
     * If finishAllActivities throws, for example on a null stack, the exception is printed and
     * exitProcess is never reached, so the process keeps running.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun restartApp(context: Context) {
        try {
            finishAllActivities()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.restartPackage(context.packageName)
            exitProcess(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun pushActivity(activity: Activity?) {
        if (activityStack == null) {
            activityStack = Stack()
        }
        activityStack?.add(activity)
    }

    @JvmStatic
    fun getTopActivity(): Activity? {
        // Returns null when the stack is missing or empty.
        return activityStack?.lastOrNull()
    }


    /**
     * The cast throws ClassCastException for a non-Activity Context; with isTransition the
     * activity's own onBackPressed handling runs instead of a plain finish.
     */
    @JvmStatic
    @JvmOverloads
    fun finishActivity(mContext: Context, isTransition: Boolean = false) {
        val activity: Activity = mContext as Activity
        removeActivity(activity)
        if (isTransition) {
            activity.onBackPressed()
        } else {
            activity.finish()
        }
    }

    /**
     * The class comparison is exact, so subclasses of cls are not finished.
     */
    @JvmStatic
    fun finishActivitiesOf(cls: Class<out Activity?>) {
        // iterate over a copy, finishing an activity removes it from the stack
        activityStack!!.toList().forEach { activity ->
            if (activity!!.javaClass == cls) finishActivity(activity)
        }
    }

    /**
     * A null or empty stack makes this a no-op.
     */
    @JvmOverloads
    @JvmStatic
    fun finishCurrentActivity(isTransition: Boolean = false) {
        val activity: Activity? = activityStack?.lastOrNull()
        if (isTransition) {
            activity?.onBackPressed()
        } else {
            activity?.finish()
        }
    }

    /**
     * Walks from bottom to top skipping null entries, then clears the stack even though finish
     * only requests destruction.
     */
    @JvmStatic
    fun finishAllActivities() {
        val size = activityStack!!.size
        for (i in 0 until size) {
            if (activityStack!![i] != null) {
                activityStack!![i]!!.finish()
            }
        }
        activityStack!!.clear()
    }

    /**
     * Returns the first launcher activity whose package matches; with no match it returns a marker
     * string, e.g. "no x.y" for package x.y, rather than null.
     */
    @JvmStatic
    fun getLauncherActivityName(context: Context, packageName: String): String {
        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        val packageManager: PackageManager = context.packageManager
        val resolveInfoList = packageManager.queryIntentActivities(mainIntent, 0)
        for (resolveInfo in resolveInfoList) {

            if (resolveInfo.activityInfo.packageName == packageName) {
                return resolveInfo.activityInfo.name
            }
        }
        return "no " + packageName
    }

    /**
     * Both names are forced non-null; true only when all three resolution checks find the explicit
     * component.
     */
    @JvmStatic
    fun isActivityExists(context: Context, packageName: String?, className: String?): Boolean {
        val intent = Intent()
        intent.setClassName(packageName!!, className!!)
        return !(context.packageManager.resolveActivity(
                intent,
                0
            ) == null
                    || intent.resolveActivity(context.packageManager) == null
                    || context.packageManager.queryIntentActivities(intent, 0).size == 0)
    }

    /**
     * A null activity returns before the stack is touched; otherwise only the first equal entry is
     * removed.
     */
    @JvmStatic
    fun removeActivity(activity: Activity?) {
        if (activity != null && activityStack!!.contains(activity)) {
            activityStack?.remove(activity)
        }
    }

    /**
     * Because requestCode has no default, JvmOverloads adds a Java overload taking context, goal
     * and requestCode without bundle.
     */
    @JvmStatic
    @JvmOverloads
    fun startActivityForResult(context: Activity, goal: Class<out Activity?>?, bundle: Bundle? = null, requestCode: Int) {
        val intent = Intent(context, goal)
        if (bundle != null) intent.putExtras(bundle)
        context.startActivityForResult(intent, requestCode)
    }

    /**
     * mContext must be an Activity and view and elementName non-null, otherwise the cast or !!
     * throws before anything starts.
     */
    @JvmStatic
    @JvmOverloads
    fun startActivityWithTransition(mContext: Context, goal: Class<out Activity?>?, bundle: Bundle? = null, view: View?, elementName: String?) {
        val intent = Intent(mContext, goal)
        val optionsCompat: Bundle? = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext as Activity, view!!, elementName!!).toBundle()
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        mContext.startActivity(intent, optionsCompat)
    }

    fun getActivityStack(): Stack<Activity?>? = activityStack

    /**
     * Activity.isDestroyed exists only from API 17, so older versions check the support fragment
     * manager instead.
     */
    fun isActivityDestroyed(activity: AppCompatActivity): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.isFinishing or (activity.supportFragmentManager == null) or activity.supportFragmentManager.isDestroyed
        } else {
            activity.isFinishing or activity.isDestroyed
        }
    }

    /**
     * Replaces the shared stack outright; null makes later !! dereferences throw until
     * pushActivity creates a new one.
     */
    fun setActivityStack(stack: Stack<Activity?>?):Unit {
        activityStack = stack
    }
}
