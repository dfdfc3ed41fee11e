/*
 * Shows a centred, dimmed dialog whose main button pulses in size and sends the user to
 * TaskCenterActivity. onCreate fills the layout's views, wires the clicks and starts one
 * AnimatorSet. onStart restarts that set when the dialog is shown again, and dismiss cancels it,
 * so every start and stop goes through the same lazily created set.
 */
package uni.star.simple.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.LogUtils
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.ui.activity.mine.task.TaskCenterActivity
import uni.star.simple.weight.CommonShapeButton

class ExchangeDialog(private val activity: FragmentActivity) : BaseDialog(activity) {
    /**
     * Created on first use and kept for the dialog's lifetime, so onCreate, onStart and
     * stopAnimation all act on one set.
     */
    private val animatorSetLazy: AnimatorSet by lazy { AnimatorSet() }

    /**
     * 开始缩放动画
     */
    private fun startScaleAnimation() {
        val exChangeTv = findViewById<CommonShapeButton>(R.id.exChangeTv)

        // Each axis goes 1.0 → 1.1 → 1.0, so the button grows by 10% and returns within one cycle,
        // evenly on both axes.
        val objectAnimatorX =
            ObjectAnimator.ofFloat(exChangeTv, "scaleX", 1.0f, 1.1f, 1.0f)
        val objectAnimatorY =
            ObjectAnimator.ofFloat(exChangeTv, "scaleY", 1.0f, 1.1f, 1.0f)

        // 设置动画的重复次数，-1表示无限次重复
        objectAnimatorX.repeatCount = ObjectAnimator.INFINITE
        objectAnimatorY.repeatCount = ObjectAnimator.INFINITE

        // 同时执行两个动画
        animatorSet.duration = 2000

        // Dialog runs onCreate once per instance, so this pair is added to the set only once even
        // if the dialog is shown many times.
        animatorSet.play(objectAnimatorX).with(objectAnimatorY)

        // 启动动画集
        animatorSet.start()
    }

    /**
     * clearAnimation only clears a view Animation; the running AnimatorSet is stopped by cancel.
     */
    private fun stopAnimation() {
        val exChangeTv = findViewById<CommonShapeButton>(R.id.exChangeTv)
        animatorSet.cancel()
        exChangeTv.clearAnimation()
    }

    override fun onStart() {
        super.onStart()
        // On the first show onCreate has already started the set, so this is skipped; after
        // dismiss has cancelled it, a new show of the same instance restarts it here, because
        // onCreate does not run again.
        if (!animatorSet.isStarted) animatorSet.start()
    }

    /**
     * Getter over the lazy field, so each call returns the same AnimatorSet.
     */
    private val animatorSet: AnimatorSet get() = animatorSetLazy

    /**
     * The dialog is hidden first, and then the infinite animation is stopped so it does not keep
     * running while hidden.
     */
    override fun dismiss() {
        super.dismiss()
        stopAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_first_login_app)
        // Dims the screen behind by 0.7, spans the full width, fits the height to the content and
        // centres the window.
        window?.attributes?.run {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }

        LogUtils.logDebug("TAG-->>", "狗日的")
        LogUtils.logDebug("TAG-->>", "closeIv=" + findViewById<ImageView>(R.id.closeIv).visibility)

        // The views are set in code: the close icon and the main button are shown, while
        // exChange2Tv gets its label but stays invisible.
        findViewById<ImageView>(R.id.closeIv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.closeIv).setImageResource(R.mipmap.dialog_close)
        findViewById<CommonShapeButton>(R.id.exChangeTv).text = "点我拿更多"
        findViewById<CommonShapeButton>(R.id.exChangeTv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.exChange2Tv).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.exChange2Tv).text = "立即兑换"

        findViewById<ImageView>(R.id.closeIv).setOnSingleClickListener { dismiss() }

        // Both action views open TaskCenterActivity from the dialog's context and then close it;
        // an invisible exChange2Tv receives no taps until it is made visible.
        findViewById<CommonShapeButton>(R.id.exChangeTv).setOnSingleClickListener {
            context.startActivity(Intent(context, TaskCenterActivity::class.java))
            dismiss()
        }

        findViewById<TextView>(R.id.exChange2Tv).setOnSingleClickListener {
            context.startActivity(Intent(context, TaskCenterActivity::class.java))
            dismiss()
        }
        // Adds the underline flag while keeping the existing paint flags.
        findViewById<TextView>(R.id.exChange2Tv).paint.flags =
            findViewById<TextView>(R.id.exChange2Tv).paint.flags or Paint.UNDERLINE_TEXT_FLAG

        // Started last, once the views are in place; onStart sees the set as already started and
        // does not start it twice.
        startScaleAnimation()
    }
}
