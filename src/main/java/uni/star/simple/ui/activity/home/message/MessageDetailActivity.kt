/*
 * Fetches one message by the id in the launching intent and shows its title, formatted time and
 * rich-text body. loadDetail sends the request, and its callback stores the result in
 * messageDetail and then calls bindDetail, which returns early while messageDetail is null. Images
 * in the body open MultiPreviewActivity with every image URL and the tapped index.
 */
package uni.star.simple.ui.activity.home.message

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.ig.DefaultImageGetter

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.MessageDetailBean
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.util.DateUtils

/**
 * Shows one message fetched by id. RichText.initCacheDir in bindDetail and RichText.clear in onDestroy are both
 * called with this same activity.
 */
class MessageDetailActivity : BaseActivity() {
    /**
     * Set in initView from the "messageId" extra, where a missing extra gives 0. That value is
     * sent as-is to getMessageDetailApi.
     */
    var messageId: Int? = 0
    var messageDetail: MessageDetailBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_message_detail
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        loadDetail()
    }

    override fun initView(savedInstanceState: Bundle?) {
        messageId = intent.getIntExtra("messageId", 0)
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).text = "消息详情"

    }

  private  fun loadDetail() {
        // The trailing lambda gets the response and stores its data, which may be null, before
        // binding.
        apiService().getMessageDetailApi(messageId).subscribeCallback(this, getLoadingDialog()) {
                messageDetail = it.data
                bindDetail()
                 }
    }


    private fun bindDetail() {
        if (messageDetail==null){
            return
        }
        findViewById<TextView>(R.id.messageTitleTv).text=messageDetail?.title
        // If createdAt is null, the text "null" is what gets passed to formatDateMinute.
        findViewById<TextView>(R.id.time).text=DateUtils.formatDateMinute(messageDetail?.createdAt.toString())
        RichText.initCacheDir(this)
        // render the rich text content once the view is laid out
        findViewById<TextView>(R.id.content).post {
            RichText.from(messageDetail?.content)
                .autoFix(true).autoPlay(true) .scaleType(ImageHolder.ScaleType.fit_center)
                .size(Int.MAX_VALUE, Int.MIN_VALUE) .imageGetter(DefaultImageGetter())
                .imageClick { urls, position ->
                    val bundle = Bundle()
                    //传递图片url集合
                    bundle.putStringArrayList(
                        "imageUrls",
                        urls as java.util.ArrayList<String?>?
                    )
                    // The preview screen is given the whole URL list plus the index of the tapped
                    // image, so it can start on that image.
                    bundle.putInt("position", position)

                    startActivity(
                        Intent(
                            baseContext,
                            MultiPreviewActivity::class.java
                        ).putExtras(bundle)
                    )

                }
                .bind(this)
                .into(findViewById<TextView>(R.id.content))

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with RichText.initCacheDir(this) in bindDetail.
        RichText.clear(this)
    }
}
