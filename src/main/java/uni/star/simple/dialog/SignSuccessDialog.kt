/*
 * Celebration dialog for a successful sign-in. It shows the points earned, spins the light image
 * with a linear rotation, and closes itself about one second after creation. The user cannot close
 * it with back or an outside tap. The overridden dismiss stops the rotation and calls successFun,
 * so the callback runs on every dismiss call.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.ui.BaseDialog
import uni.star.simple.R

class SignSuccessDialog(private val activity: FragmentActivity, private val point: String, private val successFun: (() -> Unit)? = null) : BaseDialog(activity, R.style.BottomStyleDialog) {

    // 开始播放动画
    private fun startRotateAnimation(view: View, animResId: Int) {
        // Loads the animation from the given resource. The linear interpolator replaces the
        // resource's own easing so the rotation runs at a constant speed.
        val animation: Animation = AnimationUtils.loadAnimation(activity, animResId)
        val lin = LinearInterpolator() //设置动画匀速运动
        animation.interpolator = lin
        view.startAnimation(animation) //给Imagview控件加上动画效果
    }

    // 停止动画
    private fun stopAnimation(v: View) {
        v.clearAnimation()
    }

    /**
     * Stopping the animation and running successFun both come after super.dismiss.
     */
    override fun dismiss() {
        super.dismiss()
        stopAnimation(findViewById<ImageView>(R.id.light))
        successFun?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sign_success)
        val layoutParams = window?.attributes
        layoutParams?.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        // The point string is inserted as given. For example, "5" gives "获得5积分".
        findViewById<TextView>(R.id.getPointTv).text = "获得$point" + "积分"
        setCancelable(false);// 设置点击屏幕Dialog不消失;
        setCanceledOnTouchOutside(false)
        startRotateAnimation(findViewById<ImageView>(R.id.light), R.anim.anim_sign_rotate)
        // The isShowing check stops this delayed close from running dismiss, and with it
        // successFun, again after the dialog is already gone.
        findViewById<ImageView>(R.id.light).postDelayed({
            if (isShowing) dismiss()
        }, 1000)
    }

}
