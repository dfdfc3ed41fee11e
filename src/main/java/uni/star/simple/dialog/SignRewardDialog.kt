/*
 * Shows a centred, dimmed dialog whose image pulses in size and opens TaskCenterActivity when
 * tapped. The lifecycle matches ExchangeDialog: onCreate builds the views and starts one lazily
 * created AnimatorSet, onStart restarts it when the same instance is shown again, and dismiss
 * cancels it.
 */
package uni.star.simple.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.ui.activity.mine.task.TaskCenterActivity

class SignRewardDialog(private val activity: FragmentActivity) : BaseDialog(activity) {
    /**
     * One set per dialog instance, shared by the start, stop and onStart paths.
     */
    private val animatorSetLazy: AnimatorSet by lazy { AnimatorSet() }

    /**
     * 开始缩放动画
     */
    private fun startScaleAnimation() {
        val signTv = findViewById<ImageView>(R.id.signTv)

        // Scales signTv 1.0 → 1.1 → 1.0 on both axes, so it grows by 10% and returns.
        val objectAnimatorX =
            ObjectAnimator.ofFloat(signTv, "scaleX", 1.0f, 1.1f, 1.0f)
        val objectAnimatorY =
            ObjectAnimator.ofFloat(signTv, "scaleY", 1.0f, 1.1f, 1.0f)

        // 设置动画的重复次数，-1表示无限次重复
        objectAnimatorX.repeatCount = ObjectAnimator.INFINITE
        objectAnimatorY.repeatCount = ObjectAnimator.INFINITE

        // 同时执行两个动画
        animatorSet.duration = 2000

        animatorSet.play(objectAnimatorX).with(objectAnimatorY)

        // 启动动画集
        animatorSet.start()
    }

    /**
     * cancel is what halts the AnimatorSet; clearAnimation only affects a view Animation.
     */
    private fun stopAnimation() {
        val signTv = findViewById<ImageView>(R.id.signTv)
        signTv.clearAnimation()
        animatorSet.cancel()
    }

    override fun onStart() {
        super.onStart()
        // Skipped on the first show because onCreate already started the set, and restarts it
        // after dismiss has cancelled it.
        if (!animatorSet.isStarted) animatorSet.start()
    }

    private val animatorSet: AnimatorSet get() = animatorSetLazy

    /**
     * Stops the infinite animation once the dialog is hidden.
     */
    override fun dismiss() {
        super.dismiss()
        stopAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_first_login)
        window?.attributes?.run {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        // Close only dismisses; tapping the image opens TaskCenterActivity and then dismisses.
        findViewById<ImageView>(R.id.closeIv).setOnSingleClickListener { dismiss() }

        findViewById<ImageView>(R.id.signTv).setOnSingleClickListener {
            context.startActivity(Intent(context, TaskCenterActivity::class.java))
            dismiss()
        }

        startScaleAnimation()
    }
}
