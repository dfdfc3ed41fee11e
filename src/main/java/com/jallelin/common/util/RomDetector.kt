package com.jallelin.common.util

import android.os.Build
import com.core.util.RomUtils

/**
 * Which status-bar dark-mode method the running ROM takes: 1 MIUI, 2 Flyme (Meizu), 3 the
 * standard light-status-bar flag (Android 6 and later), 0 none.
 */
class RomDetector {

    fun getRomType(): Int = when {
        RomUtils.isMiui() -> 1
        RomUtils.isFlyme() -> 2
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> 3
        else -> 0
    }

    /**
     * MIUI from Android 6 on also needs the standard flag besides its own extra flag.
     */
    fun needsSystemLightStatusBar(): Boolean = RomUtils.isMiui() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
