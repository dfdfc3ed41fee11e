/*
 * Base dialog that resets font scaling on its context's resources when created and, when asked,
 * swallows the back key.
 */
package com.jallelin.common.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import com.jallelin.common.R
import com.jallelin.common.util.DisplayUtils

open class BaseDialog @JvmOverloads constructor(context: Context, styleRes: Int = R.style.BaseStyleDialog, private val isNoReturn: Boolean = false) : Dialog(context, styleRes) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DisplayUtils.resetFontScale(context.resources)
        if (isNoReturn) {
            setOnKeyListener(BackKeyBlocker)
        }

    }

    // consumes the back key so the dialog cannot be closed with it
    private object BackKeyBlocker : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean = keyCode == KeyEvent.KEYCODE_BACK
    }
}
