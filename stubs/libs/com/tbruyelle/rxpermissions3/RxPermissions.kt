// Stand-in for RxPermissions (com.tbruyelle.rxpermissions3): a small stand-in, not the library.
// request(...) emits true at once when every permission is already granted; otherwise it asks the
// user through a headless fragment and emits whether all were granted.
package com.tbruyelle.rxpermissions3

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.Observable

class RxPermissions(private val activity: FragmentActivity) {

    fun request(vararg permissions: String): Observable<Boolean> {
        val requested = permissions.toList().toTypedArray()
        return Observable.create { emitter ->
            val ask = Runnable {
                if (isGranted(*requested)) {
                    emitter.onNext(true)
                    emitter.onComplete()
                    return@Runnable
                }
                val fragment = try {
                    fragment()
                } catch (e: IllegalStateException) {
                    emitter.tryOnError(e)
                    return@Runnable
                }
                fragment.ask(requested) { allGranted ->
                    emitter.onNext(allGranted)
                    emitter.onComplete()
                }
            }
            if (Looper.myLooper() == Looper.getMainLooper()) ask.run() else Handler(Looper.getMainLooper()).post(ask)
        }
    }

    /** True when every one of [permissions] is granted. */
    private fun isGranted(vararg permissions: String): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    private fun fragment(): RxPermissionsFragment {
        val fm = activity.supportFragmentManager
        (fm.findFragmentByTag(TAG) as? RxPermissionsFragment)?.let { return it }
        val fragment = RxPermissionsFragment()
        fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        return fragment
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
