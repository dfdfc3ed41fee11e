/*
 * Shows the member's points from the wallet API, links to the zero-market task screen, and lets
 * the user dismiss a tip bubble.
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
import uni.star.simple.ui.activity.mine.task.MarketZeroActivity
import uni.star.simple.weight.CommonShapeButton

class IntegralFragment : BaseFragment() {

    override fun initView() {
        requireView().findViewById<CommonShapeButton>(R.id.submit).setOnSingleClickListener {
            startActivity(Intent(context,MarketZeroActivity::class.java))
        }
        // Hides the tip panel together with its pointer triangle; nothing records the dismissal.
        requireView().findViewById<ImageView>(R.id.closeTv).setOnSingleClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.tipLayout).visibility =View.GONE
            requireView().findViewById<ImageView>(R.id.triangle).visibility =View.GONE
        }
    }


    /**
     * Writes memberPoints only when the response carries data; otherwise the previous text stays.
     */
    private fun loadWallet(){
        apiService().getWalletApi(0).subscribeCallback(context) {
            if (it.data !=null) {
                requireView().findViewById<TextView>(R.id.integralTv).text = it.data?.memberPoints }
        }
    }

    /**
     * Reloading on each resume refreshes the points after returning from other screens, such as
     * the one opened by submit.
     */
    override fun onResume() {
        super.onResume()
        loadWallet()
    }
    override fun getLayoutId(): Int {
        return R.layout.fragmet_integral
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
