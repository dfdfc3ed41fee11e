/*
 * Plays a tutorial video with a standard controller and ties the player to the activity's
 * lifecycle. The player pauses in onPause, resumes in onResume and is released in onDestroy. Back
 * presses go to the player first. The back icon and the submit button both just close the screen.
 */
package uni.star.simple.ui.activity.home.other

import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_novice_zone.*
import uni.star.simple.R
import xyz.doikki.videocontroller.StandardVideoController

class NoviceZoneActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_novice_zone

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(false).titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initData() {
        videoView.setUrl("https://resource.example/projects/demo/api/Public/video/tutorial.mp4") //设置视频地址
        val controller = StandardVideoController(this)
        // Adds the controller's default control components with an empty title.
        controller.addDefaultControlComponent("", false)
        videoView.setVideoController(controller) //设置控制器
        videoView.start()

    }



    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text="教程"
        ivBack.setOnSingleClickListener {
            finish()
        }
        submitBtn.setOnSingleClickListener {
            finish()
        }
    }

    override fun onBackPressed() {
        // When the player handles the back press itself, the activity stays open; otherwise the
        // normal back behaviour finishes it.
        if (!videoView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing here frees the player once the screen is gone, so it does not keep playing or
        // holding resources.
        videoView.release()
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
    }
}
