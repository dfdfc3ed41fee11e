/*
 * A bottom dialog for choosing between pickup at the seller's address and delivery to a buyer
 * address; it then places an order and opens the payment screen with the returned payment serial.
 * The seller address is fetched once when the dialog is created, while the buyer's default address
 * is fetched on every show and dropped on dismiss. The click handler and submitOrder share
 * deliveryType, selectedAddress and sellerAddress. refreshAddressViews is public, so a
 * selectedAddress set from outside can be redrawn.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.ui.LoadingDialog
import com.jallelin.common.util.ToastUtils
import org.jetbrains.anko.internals.AnkoInternals
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.AddressBean
import uni.star.simple.net.bean.CreateOrderSuccessBean
import uni.star.simple.net.bean.SellerAddrBean
import uni.star.simple.ui.activity.home.buy.PayActivity
import uni.star.simple.ui.activity.mine.addr.AddrActivity
import uni.star.simple.util.AppUtils
import uni.star.simple.weight.CommonShapeButton

class SelectReceiptDialog(private val activity: FragmentActivity) : BaseDialog(activity, R.style.BottomStyleDialog), ViewClickListener {

    /**
     * Created only on first use; submitOrder hands it to subscribeCallback as the dialog shown
     * during the order request.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(activity)
    }

    // 回乡记录传参
    var remark: String? = ""

    // 配送方式：1-自提，2-快递
    var deliveryType: Int = 1

    // 选中的收货地址
    var selectedAddress: AddressBean? = null

    // 卖家地址
    var sellerAddress: SellerAddrBean? = null

    /**
     * Dialog.show() runs this on the first show only, so the click wiring and the seller address
     * request happen once per dialog instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_receipt)

        // Set after setContentView so the window fills the screen width, sits at the bottom and
        // dims the content behind it to 0.7.
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }

        // 初始化视图
        findViewById<ConstraintLayout>(R.id.zitiLayout).setOnSingleClickListener(this)
        findViewById<ConstraintLayout>(R.id.expressLayout).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.copyAddrBtn).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.addAddrTv).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.closeTv).setOnSingleClickListener(this)

        loadSellerAddress()
    }

    override fun show() {
        // super.show() runs first because it triggers onCreate, which inflates the views that
        // refreshAddressViews later finds.
        super.show()
        // 显示时加载默认地址
        loadDefaultAddress()
    }

    private fun loadDefaultAddress() {
        // If the response has no data, the previous selectedAddress is kept, but the views are
        // still redrawn to match it.
        apiService().getDefaultAddress()
            .subscribeCallback(context,  onNext = { bean ->
                if (bean.data != null) {
                    selectedAddress = bean.data
                }
                refreshAddressViews()
            })
    }

    private fun loadSellerAddress() {
        apiService().getSellerAddress()
            .subscribeCallback(activity, onNext = {
                if (it.data != null) {
                    sellerAddress = it.data
                    // The label is filled only when data arrives; a string template renders a null
                    // field as the text null.
                    findViewById<TextView>(R.id.sellerAddressTv).text = "自提地址：${sellerAddress?.areaInfo}${sellerAddress?.daddressDetail}"
                }
            })
    }

    /**
     * Swaps the two background drawables so that only the chosen option shows the highlighted one;
     * any deliveryType other than 1 or 2 leaves both backgrounds unchanged.
     */
    private fun updateDeliveryBackground() {
        when (deliveryType) {
            1 -> { // 选中自提
                findViewById<ViewGroup>(R.id.zitiLayout).background = ContextCompat.getDrawable(context, R.drawable.bg_f7f4f2_l_cor10)
                findViewById<ViewGroup>(R.id.expressLayout).background = ContextCompat.getDrawable(context, R.drawable.bg_f7f4f2_cor10)

            }
            2 -> { // 选中快递
                findViewById<ViewGroup>(R.id.zitiLayout).background = ContextCompat.getDrawable(context, R.drawable.bg_f7f4f2_cor10)
                findViewById<ViewGroup>(R.id.expressLayout).background = ContextCompat.getDrawable(context, R.drawable.bg_f7f4f2_l_cor10)
            }
        }
    }

    override fun onSingleClick(v: View) {
        // v is compared against each view looked up again here, and the first match wins.
        when (v) {
            findViewById<ImageView>(R.id.closeTv) -> dismiss()
            findViewById<ConstraintLayout>(R.id.zitiLayout) -> {
                deliveryType = 1
                updateDeliveryBackground()
            }
            findViewById<ConstraintLayout>(R.id.expressLayout) -> {
                deliveryType = 2
                updateDeliveryBackground()
            }
            findViewById<CommonShapeButton>(R.id.copyAddrBtn) -> {
                // Copying does nothing until loadSellerAddress has succeeded.
                if (sellerAddress == null) return
                AppUtils.copyToClipboard(activity, "${sellerAddress?.areaInfo}${sellerAddress?.daddressDetail}")
                ToastUtils.showToast("复制成功")
            }
            findViewById<TextView>(R.id.addAddrTv) -> {
                // Launched from the host activity with request code 1001 and selectAddr=true, so
                // the result goes to that activity, not to this dialog.
                AnkoInternals.internalStartActivityForResult(activity, AddrActivity::class.java, 1001, arrayOf("selectAddr" to true))
            }
            findViewById<CommonShapeButton>(R.id.submitBtn) -> {
                submitOrder()
            }
        }
    }

    private fun submitOrder() {
        // Each mode checks only the address it needs; for example, express with no selectedAddress
        // shows a toast and no request is sent.
        if (deliveryType == 1 && sellerAddress == null) {
            ToastUtils.showToast("自提地址为空")
            return
        }
        if (deliveryType == 2 && selectedAddress == null) {
            ToastUtils.showToast("请选择收货地址")
            return
        }

        // For pickup (1) the id is an empty string; otherwise it is the selected address's id,
        // converted to a string for the request.
        val addressId = if (deliveryType != 1) { selectedAddress?.addressId } else { "" }

        apiService().saveHometownRecordOrder(remark, deliveryType, addressId.toString(), "")
            .subscribeCallback(activity, dialog = loadingDialog, onNext = {
                if (it.data != null) {
                    // The payment screen opens and the dialog closes only when the response
                    // carries data; otherwise the dialog stays open for another try.
                    AnkoInternals.internalStartActivity(activity, PayActivity::class.java, arrayOf("paySn" to it.data?.paySn))
                    dismiss()
                }
            })
    }

    /**
     * Clearing the selection makes the next show start from the default address that
     * loadDefaultAddress fetches.
     */
    override fun dismiss() {
        super.dismiss()
        selectedAddress = null
    }

    fun refreshAddressViews() {
        // INVISIBLE, not GONE, keeps the name, phone and address rows taking up space, so the
        // layout height does not jump between the two states.
        if (selectedAddress == null) {
            findViewById<TextView>(R.id.noAddrTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.nameTv).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.phoneTv).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.addressTv).visibility = View.INVISIBLE
            // The same text view both launches AddrActivity and labels the action as add or
            // change.
            findViewById<TextView>(R.id.addAddrTv).text = "添加收货地址"
        } else {
            findViewById<TextView>(R.id.noAddrTv).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.nameTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.phoneTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.addressTv).visibility = View.VISIBLE

            findViewById<TextView>(R.id.addAddrTv).text = "修改收货地址"
            findViewById<TextView>(R.id.nameTv).text = selectedAddress?.addressRealname
            findViewById<TextView>(R.id.phoneTv).text = selectedAddress?.addressMobPhone
            findViewById<TextView>(R.id.addressTv).text = selectedAddress?.areaInfo + selectedAddress?.addressDetail
        }
    }
}
