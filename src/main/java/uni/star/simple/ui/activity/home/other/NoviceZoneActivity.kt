package uni.star.simple.ui.activity.home.other

import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.click.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickLambdaFull
import kotlinx.android.synthetic.main.activity_novice_zone.*
import uni.star.simple.R
import xyz.doikki.videocontroller.StandardVideoController

class NoviceZoneActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_novice_zone

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.C2(true).s1(false).Q2(top).p2(R.color.white).g1(R.color.white)
    }

    override fun setupRecyclerView() {
        videoView.setUrl("https://resource.example/projects/demo/api/Public/video/tutorial.mp4") //设置视频地址
        val controller = StandardVideoController(this)
        controller.addDefaultControlComponent("", false)
        videoView.setVideoController(controller) //设置控制器
        videoView.start()

    }



    override fun setupViews(savedInstanceState: Bundle?) {
        titleTv.text="教程"
        ivBack.setOnSingleClickLambdaFull {
            finish()
        }
        // Both the back icon and the submit button just close this screen.
        submitBtn.setOnSingleClickLambdaFull {
            finish()
        }
    }

    override fun onBackPressed() {
        // The player gets the back press first. The activity closes only when the player does not
        // consume it.
        if (!videoView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player when the screen is torn down.
        videoView.release()
    }

    override fun onPause() {
        super.onPause()
        // Playback stops while the screen is in the background and continues in onResume.
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
    }
}
