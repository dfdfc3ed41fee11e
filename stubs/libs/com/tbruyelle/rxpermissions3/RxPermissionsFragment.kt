// Stand-in for RxPermissions (com.tbruyelle.rxpermissions3): a small stand-in, not the library.
// A view-less fragment that asks for permissions and reports whether all were granted.
package com.tbruyelle.rxpermissions3

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment

class RxPermissionsFragment : Fragment() {
    private val pending = HashMap<Int, (Boolean) -> Unit>()
    private var nextCode = 42

    internal fun ask(permissions: Array<String>, onResult: (Boolean) -> Unit) {
        val code = nextCode
        nextCode = if (nextCode >= 0xff) 42 else nextCode + 1
        pending[code] = onResult
        @Suppress("DEPRECATION")
        requestPermissions(permissions, code)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val callback = pending.remove(requestCode) ?: return
        callback(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }
}
