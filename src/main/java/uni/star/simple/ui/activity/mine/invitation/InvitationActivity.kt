/*
 * Shows the current member's invitation code and a swipeable carousel of invitation poster images,
 * and handles copy and share actions for them. initData starts two independent requests: one fills
 * memberCode and the code label, the other builds the ViewPager pages. The page listener keeps
 * currentPosition in step with the visible page, and sharing uses it to pick the poster. The user
 * profile is fetched only on the first copy-code or share tap and is then cached in user.
 */
package uni.star.simple.ui.activity.mine.invitation

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.ToastUtils

import org.jetbrains.anko.internals.AnkoInternals

import kotlinx.android.synthetic.main.activity_invitation.*

import uni.star.simple.R
import uni.star.simple.dialog.PosterShareDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.InvitationBean
import uni.star.simple.net.bean.UserBean
import uni.star.simple.ui.activity.login.BindPhoneActivity
import uni.star.simple.ui.adapter.InvitationPageAdapter
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.AppUtils
import uni.star.simple.weight.ScalePageTransformer

class InvitationActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    /**
     * Index of the visible poster, starting at 0; onPageSelected updates it, and it is also the
     * index into invitationList because pages are built in list order.
     */
    var currentPosition: Int = 0

    /**
     * Stays null until loadMember succeeds; every copy and share path returns without doing
     * anything while it is null or empty.
     */
    var memberCode: String? = null

    /**
     * Filled only by requestAndPerformAction, not by loadMember, so the first copy or share tap
     * triggers a second member request.
     */
    var user: UserBean? = null

    /**
     * Replaced wholesale by the image-list response, so it can become null if the response has no
     * list.
     */
    var invitationList: ArrayList<InvitationBean>? = ArrayList()

    /**
     * 加载会员信息
     */
    private fun loadMember() {
        // No loading dialog is passed, so this request runs without blocking the screen; a
        // response with null data leaves the code unset.
        apiService().getMember().subscribeCallback(this) {
            it.data?.let {
                memberCode = it.memberCode
                command.text = memberCode
            }
        }
    }

    private fun loadInvitationImages() {
        apiService().getInvitationImgList().subscribeCallback(this, getLoadingDialog()) {
            try {
                invitationList = it.list
                invitationList?.let {
                    val pageViews: MutableList<View> = ArrayList()
                    for (item in it) {
                        // One inflated view per bean, so for a list of 4 items the adapter gets 4
                        // pages at indexes 0 to 3.
                        val image: View = LayoutInflater.from(baseContext).inflate(R.layout.invitation_item, null)
                        val iv = image.findViewById<ImageView>(com.core.util.R.id.image)
                        ImageLoader.loadRounded(item?.backgroundWithQrCode, iv, 5f, null, R.mipmap.ic_default_s)
                        pageViews.add(image)
                    }

                    // 绑定数据适配器
                    val adapter = InvitationPageAdapter(pageViews)
                    viewpager.adapter = adapter
                    // currentPosition is 0 on first load, so the first poster is shown.
                    viewpager.currentItem = currentPosition
                    viewpager.pageMargin = AppUtils.dpToPx(baseContext, 14f)
                    viewpager.offscreenPageLimit = 3 //设置两边的图数
                    viewpager.setPageMarginDrawable(R.color.color_trans)
                    val transformer: ScalePageTransformer = ScalePageTransformer(false) // 初始化ScalePage
                    viewpager.setPageTransformer(false, transformer)
                    viewpager.addOnPageChangeListener(this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Action 1 copies the code and action 2 opens the poster share dialog. A cached user runs the
     * action at once; otherwise the member is fetched first, and if the response carries no data
     * the tap does nothing.
     */
    private fun requestAndPerformAction(action: Int) {
        if (user != null) {
            performAction(action)
            return
        }
        apiService().getMember().subscribeCallback(this, getLoadingDialog()) {
            user = it.data
            if (user != null) {
                performAction(action)
            }
        }
    }

    private fun performAction(action: Int) {
        when (action) {
            1 -> {
                if (TextUtils.isEmpty(memberCode)) return
                AppUtils.copyToClipboard(this, memberCode!!)
                ToastUtils.showToast("已复制到粘贴板")
            }
            2 -> {
                if (invitationList.isNullOrEmpty()) {
                    return
                }
                if (TextUtils.isEmpty(memberCode)) return
                // Only users whose memberAddtime is above this threshold must have a mobile
                // number; those without one are sent to BindPhoneActivity instead of seeing the
                // dialog.
                if (user?.memberAddtime!! > 1664467200) {
                    if (TextUtils.isEmpty(user?.memberMobile)) {
                        ToastUtils.showToast("未绑定手机号，请先绑定手机号")
                        AnkoInternals.internalStartActivity(this, BindPhoneActivity::class.java, arrayOf())
                        return
                    }
                }
                // The poster passed to the dialog is the one currently on screen, for example item
                // 2 after the user swipes to the third page.
                PosterShareDialog(this, invitationList?.get(currentPosition), memberCode).show()
            }
        }
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        // titleBar(top) lets ImmersionBar fit the top bar under the status bar, and the dark icons
        // stay readable on the white bars.
        immersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initData() {
        loadMember()
        loadInvitationImages()
    }

    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(this, "um_key_click_invitation")
        top.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.color_trans))
        ivBack.setOnSingleClickListener {
            finish()
        }
        copy.setOnSingleClickListener {
            requestAndPerformAction(1)
        }
        copyUrl.setOnSingleClickListener {
            // Unlike the copy button, this path needs only memberCode and never fetches the user.
            if (TextUtils.isEmpty(memberCode)) return@setOnSingleClickListener
            val url = "https://share.app.example/H5/index.html#/pages/share/javaLogin?regcode=$memberCode"
            val content = "用示例导购，自购省，分享赚\n邀请码：${memberCode}\n链接：${url}"
            AppUtils.copyToClipboard(this@InvitationActivity, content)
            ToastUtils.showToast("已复制到粘贴板")
        }
        share.setOnSingleClickListener {
            requestAndPerformAction(2)
        }
        titleTv.text = "邀请好友"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invitation
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Keeps the share action pointed at the page the user last settled on.
        this.currentPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
