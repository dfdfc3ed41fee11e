/*
 * Configured by chained setters that each return the builder, then run by start(), which reads all
 * those fields on a new thread, so newTask, saveTo, fileName and callbacks must be set before
 * start. download() builds an OkHttp request, streams the body into the file in 8 KB reads and
 * posts each callback through a main-thread Handler, so callbacks never run on the worker thread.
 * Any exception, including a non-2xx answer, ends in onFailed instead of onDone.
 */
package uni.star.simple.util

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads one file into a folder on a worker thread and reports on the main thread: the whole
 * size, the bytes so far, then done or failed. A resumable task goes on from a partial file left
 * by an earlier try.
 */
class DownloadBuilder private constructor() {

    companion object {
        fun create() = DownloadBuilder()
    }

    private var timeoutSeconds = 30L
    private var resumable = false
    private var url = ""
    private var headers: Map<String, String>? = null
    private var dir = ""
    private var name = ""
    private var onTotal: (Long) -> Unit = {}
    private var onProgress: (Long) -> Unit = {}
    private var onDone: () -> Unit = {}
    private var onFailed: () -> Unit = {}
    private val main = Handler(Looper.getMainLooper())

    fun timeout(seconds: Int) = apply { timeoutSeconds = seconds.toLong() }

    fun resumable(resumable: Boolean) = apply { this.resumable = resumable }

    fun newTask(url: String, headers: Map<String, String>?) = apply {
        this.url = url
        this.headers = headers
    }

    fun saveTo(dir: String) = apply { this.dir = dir }

    fun fileName(name: String) = apply { this.name = name }

    fun callbacks(
        onTotal: (Long) -> Unit,
        onProgress: (Long) -> Unit,
        onDone: () -> Unit,
        onFailed: () -> Unit
    ) = apply {
        this.onTotal = onTotal
        this.onProgress = onProgress
        this.onDone = onDone
        this.onFailed = onFailed
    }

    fun start() {
        Thread { download() }.start()
    }

    private fun download() {
        val file = File(dir, name)
        try {
            // Only a resumable task whose file already exists resumes; an empty file gives 0 and
            // no Range header.
            val done = if (resumable && file.exists()) file.length() else 0L
            val request = Request.Builder().url(url).apply {
                headers?.forEach { (k, v) -> header(k, v) }
                if (done > 0) header("Range", "bytes=$done-")
            }.build()
            val client = OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build()
            client.newCall(request).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) throw java.io.IOException("HTTP ${response.code}")
                // Only a 206 answer continues the partial file. A 200 means the server sent the
                // whole file, so the file is overwritten and counting starts at 0. For example, a
                // 4000-byte file and a 206 with a 6000-byte body give a total of 10000, with
                // progress starting from 4000.
                val append = response.code == HttpURLConnection.HTTP_PARTIAL
                var current = if (append) done else 0L
                val total = current + body.contentLength()
                main.post { onTotal(total) }
                file.parentFile?.mkdirs()
                FileOutputStream(file, append).use { out ->
                    val buffer = ByteArray(8192)
                    val input = body.byteStream()
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        current += n
                        // The posted lambda would see later changes to current, so the value at
                        // this read is copied first.
                        val now = current
                        main.post { onProgress(now) }
                    }
                }
            }
            main.post { onDone() }
        } catch (e: Exception) {
            e.printStackTrace()
            main.post { onFailed() }
        }
    }
}
