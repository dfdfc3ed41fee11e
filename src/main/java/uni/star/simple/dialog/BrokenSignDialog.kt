/*
 * Shows a centered, dimmed dialog saying the sign-in streak is broken, with a pulsing sign button
 * that opens TaskCenterActivity. onCreate builds the views, records a preference flag and starts
 * one shared AnimatorSet. onStart restarts that set when the dialog is shown again, and dismiss
 * cancels it.
 */
package uni.star.simple.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.PreferenceStore
import uni.star.simple.R
import uni.star.simple.ui.activity.mine.task.TaskCenterActivity

class BrokenSignDialog(
    private val activity: FragmentActivity
) : BaseDialog(activity) {

    /**
     * One set per dialog, created on first use, so start, cancel and the isStarted check all act
     * on the same animation.
     */
    private val animatorSetLazy by lazy {
        AnimatorSet()
    }

    private fun startSignAnimation() {
        val scaleX1 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.signTv), "scaleX", 1.0f, 1.1f, 1.0f)
        val scaleY1 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.signTv), "scaleY", 1.0f, 1.1f, 1.0f)
        scaleX1.repeatCount = ObjectAnimator.INFINITE
        scaleY1.repeatCount = ObjectAnimator.INFINITE
        // The duration set on the AnimatorSet overrides both child animators, so each 1.0→1.1→1.0
        // pulse takes 2000 ms and, with INFINITE repeat, loops until cancelled.
        animatorSetLazy.duration = 2000
        animatorSetLazy.play(scaleX1).with(scaleY1)
        animatorSetLazy.start()
    }

    private fun stopSignAnimation() {
        val signTv = findViewById<ImageView>(R.id.signTv)
        animatorSetLazy.cancel()
        signTv.clearAnimation()
    }

    /**
     * Dialog.show runs onCreate before onStart, so on first show the set is already running and
     * this check skips; after dismiss has cancelled it, showing again restarts it.
     */
    override fun onStart() {
        super.onStart()
        if (!animatorSetLazy.isStarted) {
            animatorSetLazy.start()
        }
    }

    override fun dismiss() {
        super.dismiss()
        stopSignAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_broken_sign)

        window?.let {
            it.attributes?.let { layoutParams ->
                layoutParams.dimAmount = 0.7f
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.gravity = Gravity.CENTER
            }
        }

        findViewById<ImageView>(R.id.closeIv).also {
            it.setOnSingleClickListener {
                dismiss()
            }
        }
        findViewById<ImageView>(R.id.signTv).also {
            it.setOnSingleClickListener {
                context.startActivity(Intent(context, TaskCenterActivity::class.java))
                dismiss()
            }
        }

        // Written every time the dialog is created, before the user taps anything.
        PreferenceStore.putBoolean("isOpenSign", true)

        findViewById<TextView>(R.id.tipTextTv).also {
            it.text = "您已断签了哦(*>﹏<*)"
        }

        startSignAnimation()
    }
}
