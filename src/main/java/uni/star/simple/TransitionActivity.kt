/*
 * Plays a staggered entrance of four images and lets the user pick one to open MainActivity.
 * initData builds four slide-in animations that alternate direction and start one second apart.
 * initView attaches one click handler to all four images, and onSingleClick maps the tapped image
 * to a position index for MainActivity before closing this screen.
 */
package uni.star.simple

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The activity itself is the click listener, so one onSingleClick serves all four images.
 */
class TransitionActivity : BaseActivity(), ViewClickListener {


    override fun getLayoutId(): Int = R.layout.activity_transition


    override fun initData() {

        // A true second argument slides the view in from the left, so tran1 and tran3 enter from
        // the left while tran2 and tran4 enter from the right.
        val anim1 = AnimationUtils.makeInAnimation(this@TransitionActivity, true)
        anim1.interpolator = AnimationUtils.loadInterpolator(
            this@TransitionActivity, android.R.anim.decelerate_interpolator
        )
        anim1.duration = 1500

        val anim2 = AnimationUtils.makeInAnimation(this@TransitionActivity, false)
        anim2.interpolator = AnimationUtils.loadInterpolator(
            this@TransitionActivity, android.R.anim.decelerate_interpolator
        )
        // Offsets step by 1000 ms while each run lasts 1500 ms, so consecutive images overlap by
        // half a second; the last one, starting at 3000 ms, ends at 4500 ms.
        anim2.startOffset = 1000
        anim2.duration = 1500


        val anim3 = AnimationUtils.makeInAnimation(this@TransitionActivity, true)
        anim3.interpolator = AnimationUtils.loadInterpolator(
            this@TransitionActivity, android.R.anim.decelerate_interpolator
        )
        anim3.startOffset = 2000
        anim3.duration = 1500


        val anim4 = AnimationUtils.makeInAnimation(this@TransitionActivity, false)
        anim4.interpolator = AnimationUtils.loadInterpolator(
            this@TransitionActivity, android.R.anim.decelerate_interpolator
        )
        anim4.startOffset = 3000
        anim4.duration = 1500

        findViewById<ImageView>(R.id.tran1).apply {
            // The animation is attached to the view rather than started here, and visibility is
            // set to VISIBLE whatever the layout declared.
            animation = anim1
            visibility = ImageView.VISIBLE
        }

        findViewById<ImageView>(R.id.tran2).apply {
            animation = anim2
            visibility = ImageView.VISIBLE
        }

        findViewById<ImageView>(R.id.tran3).apply {
            animation = anim3
            visibility = ImageView.VISIBLE
        }

        findViewById<ImageView>(R.id.tran4).apply {
            animation = anim4
            visibility = ImageView.VISIBLE
        }

    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.tran1).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.tran2).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.tran3).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.tran4).setOnSingleClickListener(this)
    }

    override fun onSingleClick(v: View) {
        when (v) {
            // Views are compared with fresh lookups by id, and the "position" sent is 0 to 3 in
            // that order; for example, tapping tran3 starts MainActivity with position 2.
            findViewById<ImageView>(R.id.tran1) ->
                AnkoInternals.internalStartActivity(
                    this@TransitionActivity, MainActivity::class.java, arrayOf("position" to 0)
                )
            findViewById<ImageView>(R.id.tran2) ->
                AnkoInternals.internalStartActivity(
                    this@TransitionActivity, MainActivity::class.java, arrayOf("position" to 1)
                )
            findViewById<ImageView>(R.id.tran3) ->
                AnkoInternals.internalStartActivity(
                    this@TransitionActivity, MainActivity::class.java, arrayOf("position" to 2)
                )
            findViewById<ImageView>(R.id.tran4) ->
                AnkoInternals.internalStartActivity(
                    this@TransitionActivity, MainActivity::class.java, arrayOf("position" to 3)
                )
        }
        // Runs after any branch, even when no image matched, so every click closes this screen and
        // Back does not return to it.
        finish()
    }



}
