/*
 * Non-cancelable progress dialog that uploads either a single file path or a list of photos to an
 * OSS bucket and returns the resulting URL or URLs through successFun. OSS progress and success
 * callbacks post Messages to handler, whose what codes (the int fields) decide whether progressTv
 * is updated, the next photo is started or the result is delivered. Photos go one at a time: each
 * success removes the photo from selectedPhotoList, adds its URL to uploadedUrls, then either
 * starts the next upload or returns the '|'-joined URLs. A failure dismisses without calling
 * successFun.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.LogUtils
import com.huantansheng.easyphotos.models.album.entity.Photo
import uni.star.simple.R
import uni.star.simple.util.AppUtils
import uni.star.simple.util.OssConfig

class UploadDialog(
    private val activity: FragmentActivity,
    private val path: String?,
    private val selectedPhotoList: MutableList<Photo>? = null,
    private val successFun: (String) -> Unit,
) : BaseDialog(activity) {

    /**
     * Message codes read by handleMessage; the values 1 to 5 are all distinct, so each message
     * matches exactly one branch.
     */
    var progressWhat = 1
    var progressCountWhat = 3
    var success = 2
    var lastFile = 4
    var nextFile = 5
    /**
     * Starts at 1 and is incremented on each success before the next upload, so it shows the
     * position of the file being sent; during the second of three uploads the text reads like
     * "40%(2/3)".
     */
    private var uploadedCount = 1
    /**
     * Set once from the list size before uploading starts, because the list itself shrinks as
     * photos finish.
     */
    var total = 0
    /**
     * Collects each photo's URL in upload order for the final joined result.
     */
    var uploadedUrls = ArrayList<String>()

    // Applies upload progress and results on the main thread
    private val handler = object : Handler() {
        // msg.obj is always the String passed to sendMessage, the only place that sends Messages
        // here.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                success -> {
                    // Single-path mode delivers one URL and closes the dialog.
                    successFun.invoke(msg.obj.toString())
                    dismiss()
                }

                progressWhat -> {
                    val text = "${msg.obj}%"
                    findViewById<TextView>(R.id.progressTv).text = text
                }

                progressCountWhat -> {
                    val text = "${msg.obj}%($uploadedCount/$total)"
                    findViewById<TextView>(R.id.progressTv).text = text
                }

                lastFile -> {
                    uploadedUrls.add(msg.obj.toString())
                    successFun.invoke(joinUrls(uploadedUrls))
                    dismiss()
                }

                nextFile -> {
                    uploadedUrls.add(msg.obj.toString())
                    // uploadPhotos creates a fresh iterator over the already shortened list, so it
                    // starts with the next remaining photo.
                    uploadPhotos()
                }
            }
        }
    }

    private fun uploadSinglePath() {
        val oSSConfig = OssConfig
        // The object key is the base path plus the last segment of the file path; a null path
        // throws here.
        val oSSConfigKey = oSSConfig.getBasePath() + AppUtils.getUrlLastSegment(path!!)
        val put = PutObjectRequest("demo-bucket", oSSConfigKey, path)
        val objectMetadata = ObjectMetadata()
        objectMetadata.setContentType("image/jpg")
        put.setMetadata(objectMetadata)
        put.setProgressCallback(object : OSSProgressCallback<PutObjectRequest> {
            override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
                // For example 512 of 2048 bytes gives 0.25 * 100 = 25, shown as "25%".
                val progress = (currentSize * 1.0 / totalSize * 100).toInt()
                sendMessage(progressWhat, progress.toString())
            }
        })
        oSSConfig.createOssClient(activity).asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onFailure(
                request: PutObjectRequest?,
                clientException: com.alibaba.sdk.android.oss.ClientException?,
                serviceException: ServiceException?
            ) {
                // successFun is not called on failure; the dialog is dismissed on the main thread.
                clientException?.printStackTrace()
                handler.post { dismiss() }
            }

            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                LogUtils.logDebug(
                    "tag_filePath",
                    "https://demo-bucket.example/<<--->>${request?.objectKey}"
                )
                // The returned URL is built from the request's object key, not from the result.
                sendMessage(success, "https://demo-bucket.example/${request?.objectKey}")
            }

        })
    }


    // Uploads the first remaining photo; the next one starts once it has finished
    private fun uploadPhotos() {
        val oSSConfig = OssConfig
        // Iterates the live list, so the remove call below deletes from selectedPhotoList itself.
        // With an empty list no upload starts and the dialog stays open.
        val iterator: MutableIterator<Photo> = selectedPhotoList!!.iterator()
        if (iterator.hasNext()) {
            val photo = iterator.next()
            val oSSConfigKey = oSSConfig.getBasePath() + AppUtils.getUrlLastSegment(photo.path)
            val put = PutObjectRequest("demo-bucket", oSSConfigKey, photo.path)
            val objectMetadata = ObjectMetadata()
            objectMetadata.setContentType("image/jpg")
            put.setMetadata(objectMetadata)
            put.setProgressCallback(object : OSSProgressCallback<PutObjectRequest> {
                override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
                    val progress = (currentSize * 1.0 / totalSize * 100).toInt().toString()
                    sendMessage(progressCountWhat, progress)
                }
            })
            oSSConfig.createOssClient(activity).asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: com.alibaba.sdk.android.oss.ClientException?,
                    serviceException: ServiceException?
                ) {
                    clientException?.printStackTrace()
                    handler.post { dismiss() }
                }

                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    LogUtils.logDebug(
                        "tag_filePath",
                        "https://demo-bucket.example/<<--->>${request?.objectKey}"
                    )
                    // Removing before the hasNext check means hasNext reports whether any photos
                    // remain.
                    iterator.remove()
                    val fileUrl = "https://demo-bucket.example/${request?.objectKey}"
                    uploadedCount++
                    val action = if (iterator.hasNext()) {
                        nextFile
                    } else {
                        lastFile
                    }
                    // The choice is sent through handler, which applies it on the handler's
                    // thread.
                    sendMessage(action, fileUrl)
                }
            })
        }
    }

    private fun sendMessage(what: Int, result: String) {
        val message = Message()
        message.what = what
        message.obj = result
        handler.sendMessage(message)
    }

    // Joins the uploaded urls with '|'
    private fun joinUrls(urls: List<String>): String {
        val buffer = StringBuffer()
        for (url in urls) {
            buffer.append("$url|")
        }
        // Drops the trailing separator: ["a", "b"] builds "a|b|" and returns "a|b". An empty list
        // returns "" directly, since substring(0, -1) would throw.
        return if (urls.isEmpty()) "" else buffer.substring(0, buffer.length - 1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_upload)
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        // Back press and outside touches cannot close it, so only the success and failure paths
        // dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // A non-null list takes priority, and path is then ignored.
        if (selectedPhotoList != null) {
            total = selectedPhotoList.size
            uploadPhotos()
        } else {
            uploadSinglePath()
        }
    }

}
