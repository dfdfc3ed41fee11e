// Stand-in for RichText (com.zzhoujay.richtext): a small stand-in, not the library.
// Renders HTML into a TextView with android.text.Html: <img> tags become image spans filled by the
// ImageGetter (Glide by default), sized to the TextView, and each image is clickable when an
// OnImageClickListener is given (it gets all image urls in order and the tapped index).
package com.zzhoujay.richtext

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import java.io.File
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class RichText internal constructor(val config: RichTextConfig, textView: TextView) {
    private val textViewRef = WeakReference(textView)
    private var cleared = false

    internal fun render() {
        val textView = textViewRef.get() ?: return
        var index = 0
        val html = config.source
        val getter = Html.ImageGetter { src ->
            config.imageGetter.getDrawable(ImageHolder(src ?: "", index++, config), config, textView)
        }
        val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, getter, null)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(html, getter, null)
        }
        val text = SpannableStringBuilder(spanned)
        val images = text.getSpans(0, text.length, ImageSpan::class.java).sortedBy { text.getSpanStart(it) }
        val urls = ArrayList<String>(images.map { it.source ?: "" })
        val listener = config.onImageClickListener
        if (listener != null) {
            images.forEachIndexed { position, span ->
                text.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        listener.imageClicked(ArrayList(urls), position)
                    }
                }, text.getSpanStart(span), text.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        textView.text = text
    }

    /** Stops image loading for this rendering. */
    fun clear() {
        if (cleared) return
        cleared = true
        config.imageGetter.recycle()
    }

    companion object {
        // Weak both ways: a rendering often refers to its tag (the activity as click listener).
        private val bound = WeakHashMap<Any, MutableList<WeakReference<RichText>>>()

        /** Directory where rendered images may be cached; set by initCacheDir. */
        internal var cacheDir: File? = null
            private set

        @JvmStatic
        fun initCacheDir(context: Context) {
            val dir = File(context.cacheDir, "richText")
            if (dir.isDirectory || dir.mkdirs()) {
                cacheDir = dir
            }
        }

        @JvmStatic
        fun from(source: String?): RichTextConfig.RichTextConfigBuild = RichTextConfig.RichTextConfigBuild(source)

        @JvmStatic
        fun fromHtml(source: String?): RichTextConfig.RichTextConfigBuild = RichTextConfig.RichTextConfigBuild(source)

        /** Releases every rendering bound to [tag]. */
        @JvmStatic
        fun clear(tag: Any?) {
            val list = synchronized(bound) { if (tag == null) null else bound.remove(tag) } ?: return
            list.forEach { it.get()?.clear() }
        }

        internal fun register(richText: RichText) {
            val tag = richText.config.tag ?: return
            synchronized(bound) { bound.getOrPut(tag) { ArrayList() }.add(WeakReference(richText)) }
        }
    }
}
