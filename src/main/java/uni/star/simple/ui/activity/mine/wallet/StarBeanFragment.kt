/*
 * Shows the user's star bean balance and sends the withdrawal button to one of two screens chosen
 * by member level. Each onResume starts two requests, the balance first and then the member level.
 * Their callbacks fill the balance text and the level field whenever they return, so a tap before
 * the level reply arrives still uses the last known level, which is 0 at first. The close button
 * hides the tip layout and its triangle for this view only.
 */
package uni.star.simple.ui.activity.mine.wallet

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.weight.CommonShapeButton
import java.text.DecimalFormat

class StarBeanFragment : BaseFragment() {
    /**
     * Member level from the latest member reply; it stays 0 until a reply arrives, and 0 counts as
     * the individual path below.
     */
    var level: Int = 0

    private fun loadMemberLevel() {
        apiService().getMember().subscribeCallback(context) { it ->
            if (it.data != null) {
                level = it.data?.level!!
            }
        }
    }

    private fun loadStarBalance() {
        apiService().getWalletApi(0).subscribeCallback(context) { it ->
            if (it.data != null) {
                val starBeanNum: TextView = requireView().findViewById(R.id.starBeanNumTv)
                // 格式化输出
                val decimalFormat = DecimalFormat(",###.##")
                // The pattern groups thousands and keeps at most two decimals, so 12345.678
                // becomes 12,345.68 and 1000 becomes 1,000.
                starBeanNum.text = decimalFormat.format(it.data?.availablePredeposit)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_star_bean
    }

    override fun initView() {
        val withdrawalBtn: CommonShapeButton = requireView().findViewById(R.id.withdrawalTv)
        withdrawalBtn.setOnSingleClickListener {
            AnalyticsTracker.trackEvent(requireContext(), "um_key_click_withdrawal")
            // Levels up to 3, including the default 0, open the individual withdrawal, and 4 and
            // above open the company one.
            if (level <= 3) {
                startActivity(Intent(context, IndividualWithdrawalActivity::class.java))
            } else startActivity(Intent(context, CompanyWithdrawalActivity::class.java))


        }

        val btClose: ImageView = requireView().findViewById(R.id.closeTv)
        btClose.setOnSingleClickListener {
            requireView().findViewById<ImageView>(R.id.triangle).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.tipLayout).visibility = View.GONE


        }
    }

    override fun onResume() {
        super.onResume()
        loadStarBalance()
        loadMemberLevel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
