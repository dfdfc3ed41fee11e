package uni.star.simple.util

import com.jallelin.common.ccc.base.BaseApplication
import java.io.File

/**
 * The app's own folders.
 */
class FileUtils private constructor() {

    companion object {
        private val files = FileUtils()

        fun getInstance(): FileUtils = files
    }

    /** Where downloads (the update APK) are saved; the FileProvider hands them out from here. */
    val cacheDownLoderDir: File
        get() {
            val app = BaseApplication.requireApp()
            return File(app.externalCacheDir ?: app.cacheDir, "download").apply { mkdirs() }
        }
}
