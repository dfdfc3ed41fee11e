/*
 * Zooms the ImageView with id image inside an AppBarLayout when the user drags down past the top,
 * stretching the bar's bottom edge to follow it, and shrinks it back when the drag ends.
 * onLayoutChild records the resting bar height and image height. onNestedPreScroll sends touch
 * drags to applyScrollZoom, which updates scale and zoomedBottom. onStopNestedScroll calls
 * snapBack, which animates or jumps back to scale 1. onStartNestedScroll sets animateReset for
 * each gesture, and a fast fling in onNestedPreFling clears it so that reset is immediate.
 */
package uni.star.simple.weight

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.core.util.R
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.max
import kotlin.math.min

class AppbarZoomBehavior(context: Context?, attrs: AttributeSet?) :
        AppBarLayout.Behavior(context, attrs) {

    /**
     * Set by measureViews; while null, both zoom branches of onNestedPreScroll are skipped.
     */
    private var image: ImageView? = null
    /**
     * Resting bar height taken at layout, used as the baseline bottom edge.
     */
    private var appbarHeight = 0
    private var imageHeight = 0
    /**
     * Accumulated pull distance, clamped to 0..maxDistance.
     */
    private var scrollOffset = 0f
    private var scale = 0f
    /**
     * Bottom edge from the last zoom step; the animated reset starts from here.
     */
    private var zoomedBottom = 0
    private var animateReset = false

    /**
     * While this animator is running, onNestedPreScroll does not forward scrolls to super.
     */
    var resetAnimator: ValueAnimator? = null

    private fun measureViews(abl: AppBarLayout) {
        // Lets the scaled image draw outside the bar's bounds.
        abl.clipChildren = false
        appbarHeight = abl.height
        // The lookup is repeated on every layout, so image follows whatever the bar currently
        // contains.
        image = abl.findViewById<ImageView>(R.id.image)
        if (image != null) {
            imageHeight = image!!.height
        }
    }

    private fun snapBack(abl: AppBarLayout) { // reset zoom
        // Nothing happens unless a zoom took place, so a plain scroll that stops does no reset
        // work.
        if (scrollOffset > 0) {
            scrollOffset = 0f
            if (animateReset) {
                resetAnimator = ValueAnimator.ofFloat(scale, 1f).apply {
                    duration = 220
                    addUpdateListener { valueAnimator ->
                        val animatedValue = valueAnimator.animatedValue as Float
                        ViewCompat.setScaleX(
                                image, animatedValue)
                        ViewCompat.setScaleY(
                                image, animatedValue)
                        // Interpolates the bottom edge along with the scale, e.g. zoomedBottom
                        // 700, appbarHeight 600, fraction 0.5 gives 650.
                        abl.bottom = (zoomedBottom - (zoomedBottom - appbarHeight) * valueAnimator.animatedFraction).toInt()
                    }
                }
                resetAnimator?.start()
            } else { // reset immediately
                ViewCompat.setScaleX(image, 1f)
                ViewCompat.setScaleY(image, 1f)
                abl.bottom = appbarHeight
            }
        }
    }

    private fun applyScrollZoom(abl: AppBarLayout, dy: Int) {
        // dy is negative when pulling down, so -dy grows the offset. It is kept between 0 and
        // maxDistance; e.g. offset 250 gives scale 1.5, offset 500 gives 2.0.
        scrollOffset = max(0f, min(scrollOffset + -dy, maxDistance))
        scale = max(1f,
                scrollOffset / maxDistance
                        + 1f)
        ViewCompat.setScaleX(image, scale)
        ViewCompat.setScaleY(image, scale)
        // imageHeight / 2 is an integer division done first, e.g. imageHeight 400 and scale 1.5
        // give 200 * 0.5 = 100, so the bottom edge moves to appbarHeight + 100.
        zoomedBottom = appbarHeight + (imageHeight / 2 * (scale - 1)).toInt()
        abl.bottom = zoomedBottom
    }

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View,
                                  velocityX: Float, velocityY: Float): Boolean { // if scrolled slowly, it should animate reset, if it's a fling, don't.
        // Only a fling with velocityY above 100 switches to an immediate reset; slower ones keep
        // the value set at gesture start.
        if (velocityY > 100) {
            animateReset = false
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, abl: AppBarLayout, layoutDirection: Int): Boolean {
        // super lays the bar out first so its height is final before it is measured.
        val result = super.onLayoutChild(parent, abl, layoutDirection)
        measureViews(abl)
        return result
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View,
                                   dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // Zoom only for touch-driven downward drags with the bar at or beyond its resting height;
        // non-touch scrolls never zoom.
        if (image != null && child.bottom >= appbarHeight && dy < 0 && type == ViewCompat
                        .TYPE_TOUCH) { // apply zoom
            applyScrollZoom(child, dy)
        } else if (image != null && child.bottom > appbarHeight && dy > 0 && type == ViewCompat
                        .TYPE_TOUCH) { // don't allow scroll when scaling toolbar
            // Consumes the whole upward drag so the content stays put while positive dy lowers the
            // offset and shrinks the image.
            consumed[1] = dy
            applyScrollZoom(child, dy)
        } else if (resetAnimator == null || !resetAnimator!!.isRunning) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }
    }

    override fun onStartNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View,
                                     target: View, nestedScrollAxes: Int, type: Int): Boolean {
        // Accepts every nested scroll on any axis and re-enables the animated reset for each new
        // gesture.
        animateReset = true
        return true
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, abl: AppBarLayout, target: View,
                                    type: Int) {
        // The zoom is reset before super handles the end of the scroll.
        snapBack(abl)
        super.onStopNestedScroll(coordinatorLayout, abl, target, type)
    }

    companion object {
        /**
         * Pull distance that reaches scale 2.0.
         */
        private const val maxDistance = 500F
    }
}
