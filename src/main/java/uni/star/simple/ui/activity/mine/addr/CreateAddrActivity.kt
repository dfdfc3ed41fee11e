/*
 * Screen for creating or editing a shipping address. initView decides the mode from the "item"
 * extra, stores the passed AddressBean and sets the title. initData fills the form from
 * addressBean, which only initView assigns. Tapping the region field fetches the province list
 * once, caches it and opens AreaSelectDialog, which writes the chosen ids back into the fields.
 * Saving validates the inputs, calls the add or update API, posts "bus_key_refresh_address" on
 * LiveEventBus so listeners can reload, then finishes.
 */
package uni.star.simple.ui.activity.mine.addr

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.android.synthetic.main.activity_create_addr.*

import uni.star.simple.R
import uni.star.simple.dialog.AreaSelectDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.AddressBean
import uni.star.simple.net.bean.ProvinceBean
import uni.star.simple.util.AppUtils

class CreateAddrActivity: BaseActivity(), ViewClickListener, CompoundButton.OnCheckedChangeListener {

    var addressBean: AddressBean? = null
    /**
     * All three ids start at -1 until the picker or an edited address sets them; only cityId and
     * areaId are sent on save.
     */
    var provinceId: Int?=-1
    var cityId: Int?=-1
    var areaId: Int?=-1
    /**
     * Starts empty so the first region tap loads from the network; later taps reuse the cached
     * list.
     */
    private var provinces: List<ProvinceBean>? = ArrayList()
    override fun getLayoutId() = R.layout.activity_create_addr

    override fun initImmersionBar(mImmersionBar: ImmersionBar) {
        super.initImmersionBar(mImmersionBar)
        mImmersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white) .navigationBarColor(R.color.white)
    }

    override fun initData() {
        // In edit mode only cityId and areaId are restored, so saving without reopening the picker
        // resends the original region ids.
        if (intent.hasExtra("item")) {
            nameEd.setText(addressBean?.addressRealname)
            phoneEt.setText(addressBean?.addressMobPhone)
            provinceTv.setText(addressBean?.areaInfo)
            cityId = addressBean?.cityId
            areaId = addressBean?.areaId
            addressEd.setText(addressBean?.addressDetail)
            // The server stores the default flag as a string, with "1" meaning default.
            isDefault.isChecked = addressBean?.addressIsDefault == "1"
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (intent.hasExtra("item")) {
            addressBean = intent.getSerializableExtra("item") as AddressBean?
            titleTv.text = "编辑地址"
        } else {
            titleTv.text = "新增地址"
        }
        ivBack.setOnSingleClickListener(this)
        nextTv.setOnSingleClickListener(this)
        provinceTv.setOnSingleClickListener(this)
        isDefault.setOnCheckedChangeListener(this)
        nextTv.text = "保存"
        nextTv.setTextColor(ContextCompat.getColor(baseContext, R.color.color_ff7333))
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        isDefault.isChecked = isChecked
    }

    override fun onSingleClick(v: View) {
        when (v) {
            provinceTv -> {
                // provinces never becomes null, because loadProvinces keeps the old list when the
                // response list is null, so the !! holds.
                if (provinces!!.isNotEmpty()) {
                    showAddressPicker()
                }
                else{
                    loadProvinces()
                }
            }
            ivBack -> {
                finish()
            }
            nextTv -> {
                // With no "item" extra this is a new address (isAdd = true); otherwise it updates
                // the existing one.
                saveAddress(!intent.hasExtra("item"))
            }
        }
    }

    private fun saveAddress(isAdd: Boolean) {
        val recipient = nameEd.text.toString()
        if (recipient.isEmpty()) {
            ToastUtils.showToast("请填写收货人姓名")
            return
        }
        val phone = phoneEt.text.toString()
        if (phone.isEmpty()) {
            ToastUtils.showToast("请填写手机号")
            return
        }
        if (!AppUtils.isPhoneNumber(phoneEt.text.toString())) {
            ToastUtils.showToast("请填写正确的手机号")
            return
        }
        // In edit mode this field is prefilled with areaInfo, so the check passes without
        // reopening the picker.
        if (provinceTv.text.toString().isEmpty()) {
            ToastUtils.showToast("请选择所在地址")
            return
        }
        if (addressEd.text.toString().isEmpty()) {
            ToastUtils.showToast("请填写详细地址")
            return
        }
        if (isAdd) {
            // The default checkbox is sent as 1 or 0. On success, a null event on the refresh key
            // tells listeners to reload before the screen closes.
            apiService().addAddressApi(
                addressEd.text.toString(), if (isDefault.isChecked) 1 else 0,
                phoneEt.text.toString(),nameEd.text.toString(), areaId, cityId
            ).subscribeCallback(this, getLoadingDialog(), onNext = {
                LiveEventBus.get<Any>("bus_key_refresh_address").post(null)
                finish()
            })
        } else {
            // Same fields as the add call, plus the existing addressId as a string.
            apiService().updateAddress(
                addressBean?.addressId.toString(), addressEd.text.toString(), if (isDefault.isChecked) 1 else 0,
                phoneEt.text.toString(),nameEd.text.toString(), areaId, cityId
            ).subscribeCallback(this, getLoadingDialog(), onNext = {
                LiveEventBus.get<Any>("bus_key_refresh_address").post(null)
                finish()
            })
        }
    }

    private fun loadProvinces() {
        apiService().getProvince().subscribeCallback(
            this, getLoadingDialog(), onNext = {
                //获取返回的数据
                provinces = it.list ?: provinces
                if (it.list != null) {
                    showAddressPicker()
                }
            })
    }

    private fun showAddressPicker() {
        val addrPicker =
            AreaSelectDialog(
                this,
                provinces
            ) { provinceValue, cityValue, districtValue, provinceId, cityId, districtId ->
                this.provinceId = provinceId
                // The dialog returns names and ids for province, city and district. The ids drive
                // the save, while the names only build the label.
                this.cityId = cityId
                this.areaId = districtId
                // Shows a space-separated label such as "A B C" for province A, city B and
                // district C. Its non-emptiness is what saveAddress checks.
                provinceTv.text = "$provinceValue $cityValue $districtValue"
            }
        addrPicker.show()
    }

}
