/*
 * Decides whether the current screen has a display cutout. hasNotch uses the platform cutout API
 * on Android 9 and later; on older releases it asks RomUtils which vendor ROM is running and calls
 * one matching private check. Those checks reach vendor-only classes, properties or features
 * through reflection or PackageManager, and the reflective ones report false when the lookup fails
 * or returns an unexpected type.
 */
package com.core.util

import android.app.Activity
import android.os.Build

object NotchUtils {
    private const val OPPO_NOTCH_FEATURE = "com.oppo.feature.screen.heteromorphism"
    private const val FT_FEATURE_CLASS = "android.util.FtFeature"
    private const val SYSTEM_PROPERTIES_CLASS = "android.os.SystemProperties"
    private const val HUAWEI_NOTCH_CLASS = "com.huawei.android.util.HwNotchSizeUtil"

    private fun hasHuaweiNotch(activity: Activity): Boolean {
        try {
            val HwNotchSizeUtil =
                activity.classLoader.loadClass(HUAWEI_NOTCH_CLASS)
            val hasNotchInScreen =
                HwNotchSizeUtil.getMethod("hasNotchInScreen")
            // The method is static, so the class object passed as receiver is ignored; a
            // non-Boolean result falls through to false.
            val ret = hasNotchInScreen.invoke(HwNotchSizeUtil)
            if (ret is Boolean) {
                return ret
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun hasXiaomiNotch(): Boolean {
        try {
            val SystemProperties =
                Class.forName(SYSTEM_PROPERTIES_CLASS)
            val getInt = SystemProperties.getMethod(
                "getInt",
                String::class.java,
                Int::class.javaPrimitiveType
            )
            // Reads a system property with default 0; only the value 1 counts as a notch, so a
            // missing property means false.
            val ret = getInt.invoke(SystemProperties, "ro.miui.notch", 0)
            if (ret is Int) {
                return ret == 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun hasOppoNotch(activity: Activity): Boolean {
        // A plain feature-flag lookup with no reflection, so nothing is caught here.
        return activity.packageManager.hasSystemFeature(OPPO_NOTCH_FEATURE)
    }

    private fun hasVivoNotch(mask: Int): Boolean {
        try {
            val FtFeature = Class.forName(FT_FEATURE_CLASS)
            val isFeatureSupport = FtFeature.getMethod(
                "isFeatureSupport", Int::class.javaPrimitiveType
            )
            val ret = isFeatureSupport.invoke(FtFeature, mask)
            if (ret is Boolean) {
                return ret
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun hasNotch(activity: Activity): Boolean {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // rootWindowInsets is null until the decor view is attached, so calling this before
            // the window is shown returns false even on a cutout screen.
            return activity.window.decorView.rootWindowInsets?.displayCutout != null
        } else {
            // The ROM checks run in this fixed order and only the first match is consulted; any
            // other ROM falls through to false.
            if (RomUtils.isHuawei()) {
                return hasHuaweiNotch(activity)
            } else if (RomUtils.isMiui()) {
                return hasXiaomiNotch()
            } else if (RomUtils.isOppo()) {
                return hasOppoNotch(activity)
            } else if (RomUtils.isVivo()) {
                // The mask is passed unchanged to isFeatureSupport.
                return hasVivoNotch(0x20)
            }
        }
        return false
    }
}
