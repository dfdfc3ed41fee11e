/*
 * Shows the audit status and submitted details of one upgrade application for one of three tiers,
 * with the tier chosen by the "temp" extra. initView reads the extras, sets the tier's title,
 * artwork and join-region rows, and wires the back, resubmit and licence-photo clicks. initData
 * then either binds the UpgradeBean passed as "item" or fetches the audit record and picks the
 * tier's entry from it. bindData turns upgradeBean into status text, icon, fields and photo, and
 * returns early while upgradeBean is null.
 */
package uni.star.simple.ui.activity.mine.grade

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ImageLoader

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.UpgradeBean
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.weight.CommonShapeButton

class ApplyResultActivity : BaseActivity() {

    // 1 city partner, 2 operation center, anything else joint headquarters
    var applyType = 1

    /**
     * Record being shown; it is null until the intent or the audit request supplies it, and
     * bindData and every click handler check it before use.
     */
    var upgradeBean: UpgradeBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_result
    }

    /**
     * Pads the top bar below the status bar and uses white bars with dark icons so they stay
     * readable on white.
     */
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // With no "item" extra, upgradeBean stays null here and initData fetches the record
        // instead.
        upgradeBean = intent.getSerializableExtra("item") as UpgradeBean?
        applyType = intent.getIntExtra("temp", 1)
        findViewById<TextView>(R.id.titleTv).text =
            when (applyType) {
                1 -> "申请城市合伙人"
                2 -> "申请运营中心"
                else -> "申请联合运营总部"
            }
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener {
            // A tap does nothing while upgradeBean is null, for example before the audit request
            // returns; otherwise it forwards the same tier and record to a new application and
            // finishes so this result screen leaves the back stack.
            upgradeBean?.let { ub ->
                this.startActivity(
                    Intent(this.baseContext, ApplyUpgradeActivity::class.java)
                        .putExtra("temp", applyType)
                        .putExtra("item", ub),
                )
                finish()
            }
        }
        findViewById<ImageView>(R.id.photo).setOnSingleClickListener {
            val item = upgradeBean ?: return@setOnSingleClickListener
            val url = item.photosOfBusinessLicense
            // The preview gets a one-element list at position 0, so only the licence photo can be
            // viewed; a null or empty URL ends the click without opening anything.
            if (url.isNullOrEmpty()) return@setOnSingleClickListener
            val images = ArrayList<String>()
            images.add(url)
            val bundle = Bundle().apply {
                putStringArrayList("imageUrls", images)
                putInt("position", 0)
            }
            val intent = Intent(this.baseContext, MultiPreviewActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        when (applyType) {
            1 -> {
                findViewById<ImageView>(R.id.levelIco).setImageResource(R.mipmap.level4_ico)
                findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.level4_bg)
                findViewById<TextView>(R.id.joinTitleTv).visibility = View.GONE
                findViewById<TextView>(R.id.selectjoinTv).visibility = View.GONE
            }
            2 -> {
                findViewById<ImageView>(R.id.levelIco).setImageResource(R.mipmap.level5_ico)
                findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.level5_bg)
                findViewById<TextView>(R.id.joinTitleTv).visibility = View.GONE
                findViewById<TextView>(R.id.selectjoinTv).visibility = View.GONE
            }
            else -> {
                findViewById<ImageView>(R.id.levelIco).setImageResource(R.mipmap.level6_ico)
                findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.level6_bg)
                // Only the else tier shows the join-region title and value rows; tiers 1 and 2
                // hide them.
                findViewById<TextView>(R.id.joinTitleTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.selectjoinTv).visibility = View.VISIBLE
            }
        }
    }

    override fun initData() {
        if (upgradeBean != null) {
            bindData()
        } else {
            // The response carries one entry per tier, and the branch below must use the same
            // applyType mapping as initView so the record matches the header; if data or the
            // chosen entry is null, upgradeBean stays null and bindData draws nothing.
            apiService().getBigDivisionCompanyAudit().subscribeCallback(
                this,
            ) { result ->
                val dataBean = result.data
                upgradeBean =
                    when (applyType) {
                        1 -> dataBean?.v4
                        2 -> dataBean?.v5
                        else -> dataBean?.joinRegion
                    }
                bindData()
            }
        }
    }

    private fun bindData() {
        val dat = upgradeBean ?: return
        // A status outside 1 to 3 leaves the status icon, text and tip as the layout set them.
        when (dat.auditStatus) {
            // 1、审核中 2、通过 3、不通过
            1 -> {
                val drawable = ContextCompat.getDrawable(this.baseContext, R.mipmap.order_wait)
                findViewById<TextView>(R.id.statusTv)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                findViewById<TextView>(R.id.statusTv).text = "审核中"
                findViewById<TextView>(R.id.tipTv).text = "正在审核中，请耐心等候"
            }
            2 -> {
                findViewById<TextView>(R.id.statusTv).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                findViewById<TextView>(R.id.statusTv).text = "审核通过"
            }
            3 -> {
                val drawable = ContextCompat.getDrawable(this.baseContext, R.mipmap.audit_failed)
                findViewById<TextView>(R.id.statusTv)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                findViewById<TextView>(R.id.statusTv).text = "审核失败"
                // Only this status makes the resubmit button visible, and the rejection reason
                // goes on a second line of the tip.
                findViewById<CommonShapeButton>(R.id.submitBtn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tipTv).text = "审核失败，请重新申请\n驳回原因:${dat.reasonsForRejection}"
            }
        }
        // The join region text is filled only when applyType is exactly 3 and joinRegion is
        // non-empty, although initView shows the row for any tier other than 1 or 2.
        if (applyType == 3) {
            val jr = dat.joinRegion
            if (jr!!.isNotEmpty()) {
                findViewById<TextView>(R.id.selectjoinTv).text = dat.joinRegionName
            }
        }
        // Province and region are joined with one space, so "A" and "B" give "A B"; a null part
        // appears as the text null through the string template.
        findViewById<TextView>(R.id.selectAreaTv).text = "${dat.provinceName} ${dat.regionName}"
        findViewById<TextView>(R.id.nameEd).text = dat.fullName
        findViewById<TextView>(R.id.phoneEd).text = dat.telephone
        findViewById<TextView>(R.id.industryEd).text = dat.engagedInIndustry
        findViewById<TextView>(R.id.creditEd).text = dat.unifiedSocialCreditCode
        findViewById<TextView>(R.id.licenseEd).text = dat.businessLicenseAddress
        ImageLoader
            .loadRounded(dat.photosOfBusinessLicense, findViewById(R.id.photo), 5f)
    }
}
