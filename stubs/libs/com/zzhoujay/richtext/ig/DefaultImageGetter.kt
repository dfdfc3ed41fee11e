// Stand-in for RichText (com.zzhoujay.richtext): a small stand-in, not the library.
// The default image getter: loads each image with Glide into a drawable that is sized to the
// TextView (see ImageHolder) once the image arrives, then re-lays out the text.
package com.zzhoujay.richtext.ig

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichTextConfig
import com.zzhoujay.richtext.callback.ImageGetter
import java.lang.ref.WeakReference

class DefaultImageGetter : ImageGetter {
    private val targets = ArrayList<Pair<WeakReference<TextView>, CustomTarget<Drawable>>>()

    /**
     * This stub ignores config, so nothing shows while an image loads or after it fails: the
     * drawable keeps its empty starting bounds. RichText's own getter shows the placeholder and
     * error images that its config names.
     */
    override fun getDrawable(holder: ImageHolder, config: RichTextConfig, textView: TextView): Drawable {
        val drawable = HolderDrawable(holder, textView)
        val target = object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                drawable.setImage(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                drawable.setImage(null)
            }
        }
        synchronized(targets) { targets.add(WeakReference(textView) to target) }
        val load = Runnable {
            try {
                // This stub loads every source through Glide, whereas RichText's
                // DefaultImageGetter uses the library's own image loaders and cache.
                Glide.with(textView).load(holder.source).into(target)
            } catch (e: IllegalArgumentException) {
                // The host activity is gone; nothing to show.
            }
        }
        // Html.fromHtml may call the getter off the main thread; Glide wants the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) load.run() else Handler(Looper.getMainLooper()).post(load)
        return drawable
    }

    override fun recycle() {
        val copy = synchronized(targets) { ArrayList(targets).also { targets.clear() } }
        for ((ref, target) in copy) {
            val tv = ref.get() ?: continue
            try {
                Glide.with(tv).clear(target)
            } catch (e: IllegalArgumentException) {
                // The host activity is gone; its requests are already cleared.
            }
        }
    }

    /** Shows the loaded image inside its bounds; the bounds follow ImageHolder's sizing rules. */
    private class HolderDrawable(private val holder: ImageHolder, textView: TextView) : Drawable(), Drawable.Callback {
        private val textViewRef = WeakReference(textView)
        private var image: Drawable? = null

        fun setImage(drawable: Drawable?) {
            (image as? Animatable)?.stop()
            image?.callback = null
            image = drawable
            val tv = textViewRef.get()
            if (drawable == null || tv == null) {
                setBounds(0, 0, 0, 0)
            } else {
                val w0 = drawable.intrinsicWidth.takeIf { it > 0 } ?: 1
                val h0 = drawable.intrinsicHeight.takeIf { it > 0 } ?: 1
                val available = (tv.width - tv.paddingLeft - tv.paddingRight).takeIf { it > 0 }
                    ?: tv.resources.displayMetrics.widthPixels
                val width = when {
                    holder.autoFix || holder.width == Int.MAX_VALUE -> available
                    holder.width > 0 -> minOf(holder.width, available)
                    else -> minOf(w0, available)
                }
                val height = if (holder.height > 0 && !holder.autoFix) holder.height else (width.toLong() * h0 / w0).toInt()
                setBounds(0, 0, width, height)
                drawable.callback = this
                if (holder.autoPlay && drawable is Animatable) drawable.start()
            }
            tv?.let { it.text = it.text }
        }

        override fun draw(canvas: Canvas) {
            val d = image ?: return
            val b = bounds
            if (b.isEmpty) return
            if (holder.scaleType == ImageHolder.ScaleType.fit_center) {
                val w0 = d.intrinsicWidth.takeIf { it > 0 } ?: b.width()
                val h0 = d.intrinsicHeight.takeIf { it > 0 } ?: b.height()
                val scale = minOf(b.width().toFloat() / w0, b.height().toFloat() / h0)
                val w = (w0 * scale).toInt()
                val h = (h0 * scale).toInt()
                val left = b.left + (b.width() - w) / 2
                val top = b.top + (b.height() - h) / 2
                d.bounds = Rect(left, top, left + w, top + h)
            } else {
                d.bounds = b
            }
            d.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            image?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            image?.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        override fun invalidateDrawable(who: Drawable) {
            textViewRef.get()?.invalidate()
        }

        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
            textViewRef.get()?.postDelayed(what, `when` - android.os.SystemClock.uptimeMillis())
        }

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {
            textViewRef.get()?.removeCallbacks(what)
        }
    }
}
