/*
 * Lists videos in a four-column grid and opens a tapped one in whatever external app handles
 * video. The adapter is created lazily on first use in initData, which attaches it with an
 * empty-state view and registers this activity as the item click listener. A click builds an
 * ACTION_VIEW intent from the item's file path and chooses the URI form by API level.
 */
package uni.star.simple.ui.activity.mine.setting

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.LogUtils
import kotlinx.android.synthetic.main.activity_video_list.*
import uni.star.simple.R
import uni.star.simple.util.EmptyViewHelper
import java.io.File

class VideoListActivity : BaseActivity(), OnItemClickListener {

	private val videoAdapter: VideoListAdapter by lazy {
		VideoListAdapter()
	}

	override fun getLayoutId(): Int = R.layout.activity_video_list

	override fun initView(savedInstanceState: Bundle?) {
		ivBack.setOnSingleClickListener { finish() }
		titleTv.text = "视频列表"
	}

	override fun initImmersionBar(bar: ImmersionBar) {
		super.initImmersionBar(bar)
		bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.white)
	}

	override fun initData() {
		recyclerview.layoutManager = GridLayoutManager(this, 4)
		recyclerview.adapter = videoAdapter
		videoAdapter.setEmptyView(EmptyViewHelper.createEmptyView(this))
		videoAdapter.setOnItemClickListener(this)
	}

	override fun onItemClick(ad: BaseQuickAdapter<*, *>, view: View, position: Int) {
		// Logs the item's toString before opening, using the same getItem(position) that supplies
		// the path.
		LogUtils.logDebug("TAG-->>", "路径=" + videoAdapter.getItem(position).toString())

		val intent = Intent()
		intent.action = Intent.ACTION_VIEW
		val file = File(videoAdapter.getItem(position).path)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
			// The authority string must match the FileProvider declared in the manifest, and the
			// file must lie in one of its configured paths or getUriForFile throws.
			val uri: Uri = FileProvider.getUriForFile(this, "uni.star.simple.fileprovider", file)
			intent.setDataAndType(uri, "video/*")
		} else {
			val uri = Uri.fromFile(file)
			// Assigning flags replaces the value, so on this older path only
			// FLAG_ACTIVITY_NEW_TASK is set and no URI permission is granted.
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
			intent.setDataAndType(uri, "video/*")
		}
		startActivity(intent)
	}


}
