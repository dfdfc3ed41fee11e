/*
 * Deletes and measures the app's storage on disk. clearAll and clearCache pass the cache
 * directories, and for clearAll also the files directory and any given paths, to
 * deleteRecursively, which removes children depth-first before the directory itself.
 * getTotalCacheSize adds up file lengths under the same cache directories with getFileSize and
 * turns the byte count into a readable string with formatSize. External storage is touched only
 * when its state is MEDIA_MOUNTED.
 */
package uni.star.simple.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

object CacheCleaner {
    /**
     * 清除本应用的缓存、files目录及指定路径下的数据
     */
    fun clearAll(context: Context, vararg filepath: String) {
        // The steps run in order: internal cache, external cache, files directory, then each extra
        // path. Their results are ignored, so a failed step does not stop the next one.
        deleteInternalCache(context)
        deleteExternalCache(context)
        deleteFilesDir(context)
        for (s in filepath) {
            deleteFile(s)
        }
    }

    /**
     * 删除指定路径的文件或文件夹
     */
    private fun deleteFile(filePath: String) {
        val directory = File(filePath)
        deleteRecursively(directory)
    }

    /**
     * 删除数据库
     */
    fun deleteDatabase(context: Context, dbName: String?) {
        context.deleteDatabase(dbName)
    }

    /**
     * 删除数据库目录
     */
    private fun deleteDatabases(context: Context) {
        // The path is built from the fixed /data/data prefix and the package name rather than
        // taken from a Context directory call.
        deleteRecursively(File("/data/data/" + context.packageName + "/databases"))
    }

    /**
     * 删除外部存储下缓存目录
     */
    private fun deleteExternalCache(context: Context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.externalCacheDir)
        }
    }

    /**
     * 删除files目录
     */
    private fun deleteFilesDir(context: Context) {
        deleteRecursively(context.filesDir)
    }

    /**
     * 删除内部存储下缓存目录
     */
    private fun deleteInternalCache(context: Context) {
        deleteRecursively(context.cacheDir)
    }

    /**
     * 删除SharedPreference目录下的文件
     */
    private fun deleteSharedPrefs(context: Context) {
        deleteRecursively(File("/data/data/" + context.packageName + "/shared_prefs"))
    }

    /**
     * Returns false as soon as one child cannot be deleted, leaving later siblings and the
     * directory itself in place. A null dir counts as success. A plain file skips the loop and is
     * deleted directly. The directory passed in is removed too, not only emptied.
     */
    private fun deleteRecursively(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            // list() returns null when the directory cannot be read; then only the final delete is
            // tried.
            val children = dir.list()
            if (children != null) {
                for (i in children.indices) {
                    if (!deleteRecursively(File(dir, children[i]))) {
                        return false
                    }
                }
            }
        }
        return dir?.delete() ?: true
    }

    // 待格式化的大小
    // 返回的格式化后大小
    private fun formatSize(size: Double): String {
        val unitStep: Double = 1024.toDouble()
        // 如果字节数少于1KB，则直接返回B
        val kb: Double = size / unitStep
        if (kb < 1) {
            return size.toString() + "B"
        } else {
            val mb: Double = kb / unitStep
            // 少于1MB则返回KB
            if (mb < 1) {
                // Building the BigDecimal from kb.toString() makes setScale round the double's
                // shortest decimal text.
                val bd: BigDecimal = BigDecimal(kb.toString()).setScale(
                    2, BigDecimal.ROUND_HALF_UP
                )
                return bd.toPlainString().toString() + "KB"
            } else {
                val gb: Double = mb / unitStep
                // 少于1GB则返回MB
                if (gb < 1) {
                    val bd: BigDecimal = BigDecimal(mb.toString()).setScale(
                        2, BigDecimal.ROUND_HALF_UP
                    )
                    return bd.toPlainString().toString() + "MB"
                } else {
                    val tb: Double = gb / unitStep
                    // 少于1TB则返回GB，否则返回TB
                    if (tb < 1) {
                        val bd: BigDecimal = BigDecimal(gb.toString()).setScale(
                            2, BigDecimal.ROUND_HALF_UP
                        )
                        return bd.toPlainString().toString() + "GB"
                    } else {
                        // This branch builds the BigDecimal from the double itself, so rounding
                        // acts on its exact binary value.
                        val bd: BigDecimal = BigDecimal(tb).setScale(
                            2,
                            BigDecimal.ROUND_HALF_UP
                        )
                        return bd.toPlainString().toString() + "TB"
                    }
                }
            }
        }
    }

    /**
     * 清除app缓存
     */
    fun clearCache(context: Context) {
        // Does the same work as the first two steps of clearAll, without the files directory or
        // extra paths.
        deleteRecursively(context.cacheDir)
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.externalCacheDir)
        }
    }

    // 获取文件大小
    //Context.getExternalCacheDir() --> SDCard/Android/data/你的应用包名/cache/目录，一般存放临时缓存数据
    @Throws(Exception::class)
    fun getFileSize(file: File): Long {
        // Recurses into subdirectories and adds length() for each plain file; directory entries
        // themselves add nothing. If listFiles returns null, as for a plain file or an unreadable
        // directory, assigning it to a non-null array throws. The catch prints that error and
        // returns the sum so far, so a plain file argument yields 0.
        var size: Long = 0
        try {
            val fileList: Array<File> = file.listFiles()
            for (i in fileList.indices) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFileSize(fileList[i])
                } else {
                    size = size + fileList[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    @Throws(Exception::class)
    fun getTotalCacheSize(context: Context): String {
        var cacheSize: Long = getFileSize(context.cacheDir)
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // externalCacheDir is asserted non-null with !!, so a null value while storage is
            // mounted throws NullPointerException out of this method.
            cacheSize += getFileSize(context.externalCacheDir!!)
        }
        // Example: 3145728 bytes in total gives kb 3072 and mb 3.0, so the string is "3.00MB".
        return formatSize(cacheSize.toDouble())
    }
}
