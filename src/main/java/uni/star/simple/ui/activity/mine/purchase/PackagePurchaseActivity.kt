/*
 * Lists the purchasable packages as one swipeable page per item under a tab strip, and keeps the
 * receipt dialog's remark set to the id of the package currently shown. It also loads an ad title
 * and image, and passes an address picked on another screen back into the same dialog. initData
 * starts both requests. The pager, tabs and page listener are set up only after the package
 * request returns a non-empty list. Until then, the submit button does nothing.
 */
package uni.star.simple.ui.activity.mine.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader

import kotlinx.android.synthetic.main.activity_package_purchase.*

import org.jetbrains.anko.startActivity

import uni.star.simple.R
import uni.star.simple.dialog.SelectReceiptDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.AddressBean
import uni.star.simple.net.bean.PackagePurchaseListBean
import uni.star.simple.ui.adapter.BasePackagePurchasePageAdapter

class PackagePurchaseActivity : BaseActivity(), ViewClickListener, ViewPager.OnPageChangeListener {

    /**
     * Filled once per successful package load, in the same order as the list. A second call to
     * loadSetMeals would append more fragments to the same list.
     */
    private val fragments: ArrayList<Fragment> by lazy { ArrayList() }
    /**
     * Shared by the submit click, page changes and the address result. Its remark always holds the
     * id of the visible package.
     */
    private val dialog by lazy { SelectReceiptDialog(this) }
    /**
     * Stays null until the package request returns. Its index order matches the pager's page
     * order.
     */
    var purchaseList: List<PackagePurchaseListBean?>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_package_purchase
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.black)
    }

    override fun initData() {
        loadSetMeals()
        loadAdvertisements()
    }

    private fun loadSetMeals() {
        apiService().getSetMealPage().subscribeCallback(
            this,
            onNext = { result ->
                result.data?.let {
                    purchaseList = it.list
                    // With an empty list, no fragments are built and the pager gets no adapter.
                    if (purchaseList!!.isNotEmpty()) {
                        val firstItem = it.list?.get(0)
                        // The first page is shown without onPageSelected firing for it, so its id
                        // is set here.
                        dialog.remark = firstItem?.id
                        it.list?.forEach { bean ->
                            fragments.add(
                                PackagePurchaseFragment().createWithItem(bean)
                            )
                        }
                        viewpager.adapter = BasePackagePurchasePageAdapter(
                            supportFragmentManager, it.list!!, fragments
                        )
                        viewpager.offscreenPageLimit = 2
                        tablayout.setupWithViewPager(viewpager)
                        // The listener is added only after the adapter exists, so page positions
                        // always refer to a populated list.
                        viewpager.addOnPageChangeListener(this)
                    }

                }
            })

    }

    private fun loadAdvertisements() {
        apiService().getAdvListApi("douyin-plan").subscribeCallback(
            this, onNext = {
                it.list?.forEach { item ->
                    titleTv.text = item?.advTitle
                    ImageLoader.loadWithPlaceholder(
                        item?.advCode,
                        dyImage,
                        R.mipmap.ic_default_product
                    )
                }

            })
    }

    override fun initView(savedInstanceState: Bundle?) {
        nextTv.text = "购买记录"
        ivBack.setOnSingleClickListener(this)
        submitBtn.setOnSingleClickListener(this)
        nextTv.setOnSingleClickListener(this)
    }

    override fun onSingleClick(v: View) {
        when (v) {
            ivBack -> {
                finish()
            }

            submitBtn -> {
                // Blocks the dialog until packages have loaded, because before that its remark has
                // no id.
                if (purchaseList.isNullOrEmpty()) return
                dialog.show()

            }

            nextTv -> {
                startActivity<PurchaseRecordActivity>()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Address chosen for the receipt dialog
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            val selectedAddress = data?.getSerializableExtra("address") as AddressBean
            dialog.selectedAddress = selectedAddress
            // The views are refreshed after assigning the address so the open dialog shows the new
            // choice.
            dialog.refreshAddressViews()
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
        if (purchaseList != null) {
            // Position 2 maps to purchaseList[2], because both the fragments and the adapter were
            // built from that list in order.
            val bean = purchaseList?.get(position)
            dialog.remark = bean?.id
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }


}
