/*
 * Saves a bitmap as an image that the system gallery can see, then shows a toast with the outcome.
 * saveScreenshot picks the path by API level. Below Android 10 it writes a JPEG file into a folder
 * under the external storage root and asks the media scanner to index it. From Android 10 on it
 * inserts a pending MediaStore row, streams a PNG into it, then clears the pending flag. Each
 * helper returns true only when compress reports success and no IOException is thrown, and the
 * object keeps no state between calls.
 */
package uni.star.simple.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateUtils
import com.jallelin.common.util.ToastUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

object ScreenshotSaver {
    fun saveScreenshot(context: Context, bitmap: Bitmap?) {
        // A null bitmap returns at once, with no toast.
        if (bitmap == null) return
        val res: Boolean = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            saveToExternalStorage(context, bitmap)
        else
            saveToMediaStore(context, bitmap)
        if (res)
            ToastUtils.showCachedToast("保存成功")
        else
            ToastUtils.showCachedToast("保存失败，请稍后重试")
    }

    fun saveToExternalStorage(context: Context?, image: Bitmap): Boolean {
        val storageDir = Environment.getExternalStorageDirectory()
            .absolutePath + File.separator + "xingboo_screenshot"
        val dir = File(storageDir)
        if (!dir.exists()) {
            dir.mkdir()
        }
        val fileName: String = System.currentTimeMillis().toString() + ".jpg"
        val imageFile = File(dir, fileName);
        try {
            val fos = FileOutputStream(imageFile)
            // The result of compress is held and returned only after the stream is flushed and
            // closed and the scan broadcast has been sent.
            val isSuccess = image.compress(Bitmap.CompressFormat.JPEG, 60, fos)
            fos.flush()
            fos.close()

            // 通知图库更新
            val imageUri: Uri = Uri.fromFile(imageFile)
            context!!.sendBroadcast(
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri)
            )
            return isSuccess
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
    }

    fun saveToMediaStore(context: Context, image: Bitmap): Boolean {
        val currentTime = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyyMMdd-HHmmss")
        // One timestamp feeds both the file name and, divided by 1000, the date columns, which are
        // counted in seconds.
        val timeStamp = sdf.format(Date(currentTime))
        val fileName: String = String.format("xingboo_screenshot_" + timeStamp + ".png", timeStamp)

        val contentValues = ContentValues().apply {
            //保存的位置
            put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + File.separator + "xingboo_screenshot"
            )
            //设置文件名称
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            //设置媒体类型
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            // 系统中创建日期，以秒单位
            put(MediaStore.MediaColumns.DATE_ADDED, currentTime / 1000) // 该字段单位为秒
            put(MediaStore.MediaColumns.DATE_MODIFIED, currentTime / 1000) // 该字段单位为秒
            put(MediaStore.MediaColumns.DATE_EXPIRES, (currentTime + DateUtils.DAY_IN_MILLIS) / 1000)
            // While IS_PENDING is 1, other apps cannot see the row. DATE_EXPIRES lets the system
            // remove the row about a day later if it is never finalized.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        try {
            resolver.openOutputStream(uri!!)
                .use {
                    // A false from compress returns false right away; use still closes the stream,
                    // and the row stays pending.
                    if (!image.compress(
                            Bitmap.CompressFormat.PNG,
                            100,
                            it
                        )
                    ) return false
                }
            // Clearing the values first means the update changes only the pending flag and the
            // expiry, and keeps the path, name and dates set at insert.
            contentValues.clear()
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            contentValues.putNull(MediaStore.MediaColumns.DATE_EXPIRES)
            resolver.update(uri, contentValues, null, null)
            return true
        } catch (e: IOException) {
            // 删除未写完的记录
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The row is deleted only on API 30 and above. On API 29 the pending row is left
                // for its expiry to remove.
                resolver.delete(uri!!, null)
            }
        }
        return false;
    }
}
