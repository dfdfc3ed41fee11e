/*
 * Shows an app-update dialog for a VersionBean: version name, update notes, and an upgrade button.
 * Before a download has finished, the button asks for storage permissions and then downloads the
 * APK into the cache download directory, showing percent progress. Once the download completes,
 * the file is installed at once. After that, upgradeReady makes later presses install apkName
 * directly. A failed download changes the button text, and the next press starts the
 * permission-and-download path again. Back press and outside touches are disabled, so closing
 * depends on the closeTv button.
 */
package uni.star.simple.dialog

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.ToastUtils
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.functions.Consumer
import uni.star.simple.R
import uni.star.simple.net.bean.VersionBean
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DownloadBuilder
import uni.star.simple.util.FileUtils

class UpdateDialog(
    private val activity: FragmentActivity,
    private val updateInfo: VersionBean
) : BaseDialog(activity) {

    /**
     * RxPermissions' request emits a single true only when every listed permission is granted.
     */
    private val permissions: Array<String> by lazy {
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * Becomes true only in the download completion callback. Until then, the upgrade button starts
     * a download.
     */
    var upgradeReady:Boolean? = false
    var apkName:String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update)
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        if (updateInfo != null) {
            findViewById<TextView>(R.id.versionNameTv).text = "v" + updateInfo.vno
            findViewById<TextView>(R.id.updateContent).text = updateInfo.updateBody
            // This name comes from the last segment of andriodUrl. download saves the file under
            // that same segment of the same URL, so installApk receives the downloaded file's
            // name.
            apkName = AppUtils.getUrlLastSegment(updateInfo.andriodUrl!!)

            // Cancelling is disabled above. So value 0 hides the close button and leaves the user
            // no button to close the dialog, while any other value shows it.
            when(updateInfo.isConstraint){
                0 -> {
                    //强更
                    findViewById<ImageView>(R.id.closeTv).visibility = View.GONE
                }else ->{
                    //不强更
                    findViewById<ImageView>(R.id.closeTv).visibility = View.VISIBLE
                }
            }
        }

        findViewById<ImageView>(R.id.closeTv).setOnSingleClickListener{
            //关闭
            dismiss()
        }

        findViewById<TextView>(R.id.upgradeBtn).setOnSingleClickListener{
            if (updateInfo == null) return@setOnSingleClickListener
            if(upgradeReady == true){
                //安装
                AppUtils.installApk(activity, apkName)
            }else{
                val rxPermissions = RxPermissions(activity)
                rxPermissions.request(*permissions).subscribe(object : Consumer<Boolean> {
                    override fun accept(t: Boolean) {
                        if (t) {
                            download(url = updateInfo.andriodUrl!!)
                        } else {
                            ToastUtils.showToast("存储权限未开启")
                        }
                    }
                })
            }
        }
    }

    private fun download(url: String) {
        // Set by the first callback to the total size and read by the progress callback. It stays
        // 0 until that first callback runs.
        var totalByte: Long = 0
        DownloadBuilder
            .create()
            .timeout(10)
            .resumable(true)//是否支持断点下载
            .newTask(url, null)
            .saveTo(FileUtils.getInstance().cacheDownLoderDir.absolutePath)
            .fileName(AppUtils.getUrlLastSegment(url))//文件名称
            .callbacks({ totalSize ->
                totalByte = totalSize
            }, { currentBytes ->
                try {
                    // Example: 30,000 of 120,000 bytes gives 25.0, shown as "25%". toInt
                    // truncates, so 99.9 shows as 99.
                    val percent = currentBytes.toDouble() / totalByte * 100
                    findViewById<TextView>(R.id.upgradeBtn).visibility = View.INVISIBLE
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.progressTv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.progressTv).text = "${percent.toInt()}%"
                    findViewById<ProgressBar>(R.id.progressBar).progress = percent.toInt()
                    // The test is strictly greater than 55. So 56 and above turn the label white,
                    // while 55 itself stays color_37.
                    if (percent.toInt() > 55) {
                        findViewById<TextView>(R.id.progressTv).setTextColor(
                            ContextCompat.getColor(context, R.color.white)
                        )

                    } else {
                        findViewById<TextView>(R.id.progressTv).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_37
                            )
                        )
                    }
                } catch (e: Exception) {
                    // An exception while updating the views is printed, and the callback returns
                    // normally, skipping only that progress update.
                    e.printStackTrace()
                }
            }, {
                // Completion callback: hides the progress views, relabels the button for
                // installing, sets upgradeReady, and starts installation immediately.
                findViewById<TextView>(R.id.upgradeBtn).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.progressTv).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.upgradeBtn).text = "点击安装"
                upgradeReady = true
                AppUtils.installApk(activity, apkName)
            }, {
                // Failure callback: upgradeReady stays false, so the next press requests
                // permissions and calls download again with resumable download requested.
                findViewById<TextView>(R.id.upgradeBtn).text = "下载失败，点击重试"
                findViewById<TextView>(R.id.upgradeBtn).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.progressTv).visibility = View.INVISIBLE
            }).start()
    }
}
