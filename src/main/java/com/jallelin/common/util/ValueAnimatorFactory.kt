/*
 * Builds a configured but not yet started ValueAnimator over float values, passing each frame's
 * value to updateFun and, when onEnd is given, the end event to onEnd; callers must call start()
 * themselves.
 */
package com.jallelin.common.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.Interpolator

object ValueAnimatorFactory {
    /**
     * 数值动画生成器
     *
     * @param values 参数起止间隔
     * @param duration 动画时长
     * @param repeatCount 重复次数
     * @param startDelay 启动延迟
     * @param interpolator 插值器
     * @param onEnd 结束回调
     * @param updateFun 数值变化回调
     */
    @JvmStatic
    @JvmOverloads
    fun createAnimator(
            vararg values: Float, duration: Long = 600, repeatCount: Int = 0,
            startDelay: Long = 0, interpolator: Interpolator? = null,
            onEnd: ((Animator) -> Unit)? = null, updateFun: (Float) -> Unit): ValueAnimator {
        val valueAnimator = ValueAnimator.ofFloat(*values)
        valueAnimator.repeatCount = repeatCount
        valueAnimator.startDelay = startDelay
        valueAnimator.duration = duration
        // A null interpolator is accepted; ValueAnimator then animates linearly.
        valueAnimator.interpolator = interpolator
        // The cast holds because ofFloat animates Float values.
        valueAnimator.addUpdateListener { animation -> updateFun(animation.animatedValue as Float) }
        onEnd?.let {
            valueAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                // Android also calls onAnimationEnd after a cancel, so onEnd runs for cancelled
                // animations too.
                override fun onAnimationEnd(animation: Animator) {
                    onEnd(animation)
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }
        return valueAnimator
    }
}
