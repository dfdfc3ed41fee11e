/*
 * Shows a centered, dimmed confirmation dialog whose title, body and two button labels can be
 * overridden, with each button running its optional callback and then closing the dialog. If the
 * body contains "隐私政策", the dialog becomes non-cancelable and the body is rebuilt as spannable
 * text. In that text, the segments starting at the first and last 《 become tappable links that
 * open WebActivity with a title and a URL extra. All setup happens in onCreate after
 * setContentView, so the synthetic view references resolve against the inflated layout.
 */
package uni.star.simple.dialog

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import kotlinx.android.synthetic.main.dialog_agreement.*
import uni.star.simple.R
import uni.star.simple.WebActivity

/**
 * An empty text argument keeps the layout's own text for that view, and each lambda runs only when
 * its own button is tapped.
 */
class AgreementDialog(private val activity: FragmentActivity, private val title: String? = null,
                      private val content: String? = null, private val leftText: String? = null, private val rightText: String? = null,
                      private val leftAction: (() -> Unit)? = null, private val rightAction: (() -> Unit)? = null)
    : BaseDialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement)
        // Set after setContentView: a 70% dim behind the dialog, full width, a height that fits
        // the content, and centered placement.
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        if (title!!.isNotEmpty()) titleTv.text = title
        if (content!!.isNotEmpty()) {
            contentTv.text = content
            // Plain body text is centered, and the link branch below switches it to left
            // alignment.
            contentTv.gravity = Gravity.CENTER
        }
        if (leftText!!.isNotEmpty()) leftTv.text = leftText
        if (rightText!!.isNotEmpty()) rightTv.text = rightText
        // The callback runs before dismiss, so it executes while the dialog is still showing, and
        // a missing callback just closes the dialog.
        leftTv.setOnSingleClickListener {
            leftAction?.invoke()
            dismiss()
        }
        rightTv.setOnSingleClickListener {
            rightAction?.invoke()
            dismiss()
        }
        if (content.indexOf("隐私政策") != -1) {
            //隐私政策点击
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            contentTv.gravity = Gravity.LEFT
            val ss = SpannableStringBuilder()
            ss.append(content)
            // Each link covers six characters from its opening bracket: with 《 at index 12, the
            // span runs from 12 up to 18, which holds a four-character name plus both brackets.
            var linkStart = content.indexOf("《", 0, false)
            ss.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // 打开隐私
                    context.startActivity(Intent(context, WebActivity::class.java).putExtra("title", "隐私政策")
                            .putExtra("url", "https://app.example/page/personal.html"))
                }

                // The link is drawn in the color_ff7333 resource with no underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = context.resources.getColor(R.color.color_ff7333)
                    ds.isUnderlineText = false
                }
            }, linkStart, linkStart + 6, 0)
            // lastIndexOf picks the final 《. With two bracketed names, the two spans cover
            // different segments, but with a single 《 both spans land on the same text.
            linkStart = content.lastIndexOf("《")
            ss.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    context.startActivity(Intent(context, WebActivity::class.java).putExtra("title", "用户协议")
                            .putExtra("url", "https://app.example/page/user.html"))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = context.resources.getColor(R.color.color_ff7333)
                    ds.isUnderlineText = false
                }
            }, linkStart, linkStart + 6, 0)
            // Without LinkMovementMethod, the TextView would not pass taps on to the
            // ClickableSpans.
            contentTv.movementMethod = LinkMovementMethod.getInstance()
            // The SPANNABLE buffer replaces the plain content set earlier, so the links survive.
            contentTv.setText(ss, TextView.BufferType.SPANNABLE)
        }
    }
}
