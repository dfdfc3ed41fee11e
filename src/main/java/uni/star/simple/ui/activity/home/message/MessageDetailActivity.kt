package uni.star.simple.ui.activity.home.message

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallbacks
import com.jallelin.common.click.weight.view.setOnSingleClickLambda
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.c_2
import com.zzhoujay.richtext.o.g_2

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.MessageDetailBean
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.util.DateUtils

/**
 * Shows one message fetched by id. RichText.s in bindDetail and RichText.j in onDestroy are both
 * called with this same activity.
 */
class MessageDetailActivity : BaseActivity() {
    var messageId: Int? = 0
    var messageDetail: MessageDetailBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_message_detail
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.C2(true)
            .s1(true)
            .Q2(findViewById<RelativeLayout>(R.id.top))
            .p2(R.color.white)
            .g1(R.color.white)
    }

    override fun initData() {
        loadDetail()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing "messageId" extra leaves 0, and 0 is still sent to getMessageDetailApi.
        messageId = intent.getIntExtra("messageId", 0)
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickLambda {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).text = "消息详情"

    }

  private  fun loadDetail() {
        // Only the success callback stores the response. bindDetail then reads messageDetail, not
        // the callback argument.
        apiService().getMessageDetailApi(messageId).subscribeCallbacks(this, getLoadingDialog()) {
                messageDetail = it.data
                bindDetail()
                 }
    }


    private fun bindDetail() {
        // A response without data leaves the layout's default texts untouched.
        if (messageDetail==null){
            return
        }
        findViewById<TextView>(R.id.messageTitleTv).text=messageDetail?.title
        findViewById<TextView>(R.id.time).text=DateUtils.formatDateMinute(messageDetail?.createdAt.toString())
        RichText.s(this)
        // render the rich text content once the view is laid out
        findViewById<TextView>(R.id.content).post {
            RichText.k(messageDetail?.content)
                .b(true).c(true) .v(c_2.b_2.fit_center)
                .y(Int.MAX_VALUE, Int.MIN_VALUE) .o(g_2())
                .m { urls, position ->
                    val bundle = Bundle()
                    //传递图片url集合
                    bundle.putStringArrayList(
                        "imageUrls",
                        urls as java.util.ArrayList<String?>?
                    )
                    // Index of the tapped image within urls, passed together with the list.
                    bundle.putInt("position", position)

                    startActivity(
                        Intent(
                            baseContext,
                            MultiPreviewActivity::class.java
                        ).putExtras(bundle)
                    )

                }
                .d(this)
                .q(findViewById<TextView>(R.id.content))

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with RichText.s(this) in bindDetail.
        RichText.j(this)
    }
}
