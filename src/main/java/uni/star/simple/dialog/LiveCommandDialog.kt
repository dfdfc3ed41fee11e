/*
 * Shows a centered pop-up card for one live-stream entry. On creation it sizes and dims the
 * window, wires the close icon and the submit button, then fills in the avatar, name, counts and
 * live-state badge from the bean. Submitting opens TiktokLiveRoomDetailActivity with the bean's id
 * under the "liveId" extra and then closes the dialog. A null bean leaves the layout's own content
 * in place and makes submit only dismiss.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import org.jetbrains.anko.startActivity
import uni.star.simple.R
import uni.star.simple.net.bean.ShortByLiveBean
import uni.star.simple.ui.activity.live.TiktokLiveRoomDetailActivity
import uni.star.simple.weight.CommonShapeButton

class LiveCommandDialog(
    private val activity: FragmentActivity,
    private val liveBean: ShortByLiveBean?
) : BaseDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must run before the findViewById calls below, because they look up views
        // inside this layout.
        setContentView(R.layout.dialog_live_command)

        /** 背景变暗程度，0为不变暗，1为全黑 */
        window?.attributes?.dimAmount = 0.7f

        /** 宽度铺满屏幕，高度自适应 */
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        /** 设置显示正中间*/
        window?.attributes?.gravity = Gravity.CENTER

        findViewById<ImageView>(R.id.close).setOnSingleClickListener {
            dismiss()
        }

        // With a null bean the let block is skipped and only dismiss runs, so the dialog still
        // closes.
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener {
            liveBean?.let {
                // The id travels as the "liveId" extra through Anko's startActivity, launched from
                // the dialog's context rather than the activity field.
                context.startActivity<TiktokLiveRoomDetailActivity>("liveId" to it.id)
            }

            dismiss()
        }

        liveBean?.let {
            //加载头像
            ImageLoader
                .loadCircle(
                    it.authorPic,
                    findViewById<ImageView>(R.id.liveRoomIco),
                    null,
                    R.mipmap.ic_default_atatar
                )

            //主播名称
            findViewById<TextView>(R.id.liveRoomNameTv).text = it.authorName
            //粉丝数量和在线观众
            findViewById<TextView>(R.id.fansNumTv).text =
                "粉丝数: ${it.fansNum}  |  在线观众: ${it.onlineNum}"
            // A value of 1 shows the live icon, the "直播中" text and the ongoing background; 0 sets
            // the ended text and background; any other value leaves the badge as the layout
            // defines it.
            when (it.isLive) {
                1 -> {
                    //是否是直播
                    findViewById<ImageView>(R.id.liveing).visibility =
                        View.VISIBLE //1代表正在直播
                    findViewById<TextView>(R.id.liveStateTv).text = "直播中"
                    findViewById<ConstraintLayout>(R.id.isLlive).background =
                        ContextCompat.getDrawable(context, R.drawable.bg_live_state_ing)
                    ImageLoader
                        .loadCircle(
                            R.mipmap.live_ing,
                            findViewById<ImageView>(R.id.liveing)
                        )
                }
                // This branch does not touch the liveing icon's visibility, so it keeps whatever
                // the layout gives it.
                0 -> {
                    //是否是直播
                    findViewById<TextView>(R.id.liveStateTv).text = "直播结束"
                    findViewById<ConstraintLayout>(R.id.isLlive).background =
                        ContextCompat.getDrawable(context, R.drawable.bg_live_state_end)

                    ImageLoader
                        .loadCircle("", findViewById<ImageView>(R.id.liveing))
                }
            }
        }
    }
}
