/*
 * Each call builds a new full-size TextView with centred grey text and hands it to
 * AppUtils.setEmptyView with the no-goods picture and text.
 */
package uni.star.simple.util

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import uni.star.simple.R

/**
 * The view a list shows while it has nothing.
 */
object EmptyViewHelper {

    /**
     * A new view is made on every call, since one view cannot have two parents.
     */
    fun createEmptyView(context: Context): View = TextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.color_99))
        AppUtils.setEmptyView(context, this, R.mipmap.no_goods, R.string.empty_no_product)
    }
}
