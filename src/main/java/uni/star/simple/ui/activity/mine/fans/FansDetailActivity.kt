/*
 * Shows the details of one fan. initView reads the fan id and a member flag from the launching
 * intent, starts the title bar as transparent, and makes it fade as the page scrolls. initData
 * requests the detail for that id, stores the returned bean in fansDetail and then calls
 * refreshViews, which fills the avatar, level badge, text fields and the three statistics
 * sections. The public setters and getters read and replace the same three fields the screen uses.
 */
package uni.star.simple.ui.activity.mine.fans

import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import kotlinx.android.synthetic.main.activity_fans_detail.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.FansDetailBean
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils

class FansDetailActivity: BaseActivity() {

    /**
     * Set from the intent extra "fansId" and passed unchanged to getFansDetail; getStringExtra
     * gives null when the extra is absent.
     */
    private var fansId:String?=""

    /**
     * Set from the intent extra "isXingStar" with a default of 0; only the value 1 adds the member
     * icon beside the nickname.
     */
    private var isXingStar:Int?=0

    /**
     * Stays null until a response is stored; refreshViews does nothing while it is null.
     */
    private var fansDetail: FansDetailBean? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_fans_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        fansId = intent.getStringExtra("fansId")
        isXingStar = intent.getIntExtra("isXingStar",0)
        titleTv.text = "粉丝详情"

        ivBack.setImageResource(R.mipmap.back_white)
        // Starts the bar transparent, the same state that scrollTitleBar sets for scrollY <= 0.
        top.background = ContextCompat.getDrawable(this, R.color.color_trans)

        ivBack.setOnSingleClickListener {
            finish()
        }

        titleTv.setTextColor(Color.argb(255, 255, 255, 255))

        nestedScrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int,
            ) {
                scrollTitleBar(scrollY)
            }
        })
    }

    override fun initData() {
        loadFansDetail()
    }

    /**
     * 请求粉丝详情并刷新界面
     */
    private fun loadFansDetail(){
        // The block stores it.data before calling refreshViews, because refreshViews reads only
        // the field and not the response.
        apiService().getFansDetail(fansId).subscribeCallback(this,getLoadingDialog()) {
            setFansDetail(it.data)
            refreshViews()
        }
    }

    private fun scrollTitleBar(scrollY: Int) {
        // The threshold is in pixels, so the fade covers the same physical distance on every
        // screen density.
        val thresholdPx = AppUtils.dpToPx(baseContext, 100f) // 设置阈值，例如 100dp
        // At the top the bar is transparent with a white title and back icon, matching the initial
        // state set in initView. Past the threshold it is fully opaque white with black text.
        if (scrollY <= 0) {
            top.setBackgroundColor(Color.argb(0, 255, 255, 255))
            titleTv.setTextColor(Color.argb(255, 255, 255, 255))
            ivBack.setImageResource(R.mipmap.back_white)
        } else if (scrollY in 1..thresholdPx) {
            // The alpha rises linearly with scroll; with a 300 px threshold and scrollY 150 it is
            // (255 * 0.5).toInt() = 127, and the back icon is already black from scrollY 1 on.
            val alpha = (255 * (scrollY / thresholdPx.toFloat())).toInt()
            top.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
            titleTv.setTextColor(Color.argb(alpha, 0, 0, 0))
            ivBack.setImageResource(R.mipmap.back_black)
        } else {
            top.setBackgroundColor(Color.argb(255, 255, 255, 255))
            titleTv.setTextColor(Color.argb(255, 0, 0, 0))
            ivBack.setImageResource(R.mipmap.back_black)
        }
    }

    private fun refreshViews(){
        if (fansDetail == null){
            return
        }
        // Any other value, null included, clears the end drawable, so an icon set by an earlier
        // refresh does not stay.
        if (isXingStar == 1){
            val drawableRight = ContextCompat.getDrawable(this, R.mipmap.is_member_ico)
            nickNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableRight, null)
        }else{
            nickNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
        // Levels 1 and 2 share one badge. Level 4 chooses by baoPin and level 5 by joinRegion. Any
        // other level leaves the current image unchanged.
        when(fansDetail?.level){
            1,2->{
                level.setImageResource(R.mipmap.ixingfen_gold)
            }
            3->{
                level.setImageResource(R.mipmap.xingtuiguan)
            }
            4->{
                if (fansDetail?.baoPin != 0){
                    level.setImageResource(R.mipmap.baopinhehuoren)
                }else{
                    level.setImageResource(R.mipmap.chaojihehuoren)
                }
            }
            5->{
                // The !! makes this line throw when joinRegion is null at level 5.
                if (fansDetail?.joinRegion!! > 0){
                    level.setImageResource(R.mipmap.lianyingzongbu)
                }else{
                    level.setImageResource(R.mipmap.daquzongcai_small)
                }
            }
        }

        ImageLoader.loadCircle(
            fansDetail?.memberAvatar, avatar, null,
            errorDefaultRes = R.mipmap.ic_default_atatar
        );
        // Inside a string template a null value prints as the text "null", so a missing code or
        // nickname shows up literally.
        invitationCodeTv.text = "${AppUtils.maskPhoneNumber(fansDetail?.memberMobile)}（邀请码：${fansDetail?.memberCode}）"
        nickNameTv.text = fansDetail?.memberNickname
        invitationNameTv.text = "邀请人：${fansDetail?.upMemberNickName}(${AppUtils.maskPhoneNumber(fansDetail?.upMemberMobile)})"
        // Both times pass through a string template, so formatDateTime always receives a String,
        // which is "null" when the field is absent.
        timeTv.text = "注册时间:${
            DateUtils.formatDateTime("${fansDetail?.memberAddtime}")
        } | 加入时间:${
            DateUtils.formatDateTime("${fansDetail?.bindSuperiorTime}")
        }"

        // Each statistics section is filled only when its nested object is present; otherwise its
        // views keep their current text.
        if (fansDetail?.orderSettlement != null){
            totalAmountTv.text = "累计到账: ${fansDetail?.orderSettlement?.totalReceived}"
            toDayEstimation.text = fansDetail?.orderSettlement?.toDayEstimation
            currMonthEstimation.text = fansDetail?.orderSettlement?.currMonthEstimation
            upMonthReceived.text = fansDetail?.orderSettlement?.upMonthReceived
            upMonthEstimation.text = fansDetail?.orderSettlement?.upMonthEstimation
        }

        if (fansDetail?.orderStatistical != null){
            currMonthOrder.text = fansDetail?.orderStatistical?.currMonthOrder
            currMonthFansOrder.text = fansDetail?.orderStatistical?.currMonthFansOrder
            upMonthOrder.text = fansDetail?.orderStatistical?.upMonthOrder
            upMonthFansOrder.text = fansDetail?.orderStatistical?.upMonthFansOrder
        }

        if (fansDetail?.fansStatistical != null){
            totalFansNum.text = "总粉丝数:${fansDetail?.fansStatistical?.totalFansNum}"
            toDayNum.text = fansDetail?.fansStatistical?.toDayNum
            sevenDaysNum.text = fansDetail?.fansStatistical?.sevenDaysNum
            thirtyDaysNum.text = fansDetail?.fansStatistical?.thirtyDaysNum
        }
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Dark status bar icons stay readable over the white background the bar fades to.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).statusBarColor(R.color.color_trans).navigationBarColor(R.color.white)
    }

    fun setFansId(fansId: String?) {
        this.fansId = fansId
    }

    /**
     * Only stores the bean; the views change on the next refreshViews call, which here comes only
     * from loadFansDetail.
     */
    fun setFansDetail(fansDetail: FansDetailBean?) {
        this.fansDetail = fansDetail
    }

    fun setIsXingStar(isXingStar: Int?) {
        this.isXingStar = isXingStar
    }
    /**
     * 粉丝详情数据
     */
    fun getFansDetail(): FansDetailBean? {
        return fansDetail
    }

    fun getFansId(): String? {
        return fansId
    }

    fun getIsXingStar():Int?{
        return isXingStar
    }
}
