/*
 * Shows a centred, dimmed dialog for editing a nickname. The text field starts with the given
 * name. The left button closes the dialog without calling rightFun. The right button passes the
 * field's text to rightFun and then closes, but only when the text is not empty.
 */
package uni.star.simple.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.ToastUtils
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.weight.CommonShapeButton

class NicknameDialog(context: Context, private val nickName:String?,private val rightFun:(name: String)->Unit) :
    BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update_nickname)
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        // A null nickName leaves the field with whatever text the layout defines.
        nickName?.let {
            findViewById<EditText>(R.id.contentTv).setText(nickName)
        }
        findViewById<CommonShapeButton>(R.id.leftTv).setOnSingleClickListener {
           this.dismiss()
        }
        findViewById<CommonShapeButton>(R.id.rightTv).setOnSingleClickListener {
            // Only an empty string is rejected. The text is not trimmed, so a name made only of
            // spaces is passed on.
            if(findViewById<EditText>(R.id.contentTv).text.toString().isEmpty()){
              ToastUtils.showToast("请输入昵称")
            }else{
                this.rightFun(findViewById<EditText>(R.id.contentTv).text.toString())
                dismiss()
            }
        }
    }
}
