/*
 * Shows a centered dialog with a title, a message and two buttons, whose texts are each optional.
 * A null argument leaves the text set by the layout. Each button runs its optional callback and
 * then dismisses the dialog, so the callback runs while the dialog is still showing.
 */
package uni.star.simple.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import uni.star.simple.R
import uni.star.simple.weight.CommonShapeButton

class TipDialog (context: Context,private val titleStr: String?=null,private val contentStr: String?=null,
                 private val leftStr:String?=null,private val rightStr:String?=null,
                 private val leftFun:(()->Unit)?=null,
                 private val rightFun:(()->Unit)?=null) : BaseDialog(context) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tip)
        window?.attributes?.apply {
            this.dimAmount = 0.7f
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
            this.gravity = Gravity.CENTER
        }
        if(titleStr!=null){
            findViewById<TextView>(R.id.titleTv).text=titleStr
        }

        // The message is centered only when a custom message is given. Otherwise the layout's own
        // alignment applies.
        if(contentStr!=null) {
            findViewById<TextView>(R.id.contentTv).text=contentStr
            findViewById<TextView>(R.id.contentTv).gravity=Gravity.CENTER
        }
        if(leftStr!=null) {
            findViewById<CommonShapeButton>(R.id.leftTv).text=leftStr

        }
        if(rightStr!=null) {
            findViewById<CommonShapeButton>(R.id.rightTv).text=rightStr
        }
        // With a null callback, the button only closes the dialog.
        findViewById<CommonShapeButton>(R.id.leftTv).setOnSingleClickListener{
            leftFun?.invoke()
            dismiss()
        }
        findViewById<CommonShapeButton>(R.id.rightTv).setOnSingleClickListener{
            rightFun?.invoke()
            dismiss()
        }

    }

}
