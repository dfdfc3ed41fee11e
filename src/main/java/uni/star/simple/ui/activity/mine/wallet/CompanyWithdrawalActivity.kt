/*
 * Runs a withdrawal screen. It loads the bound collection accounts to decide the withdrawal type,
 * loads the wallet balance to build the amount hint and the fill-all shortcut, and lets the user
 * attach up to five images in a grid picker before submitting. initData wires the image grid,
 * calls loadAccounts and requests the wallet balance. Pressing submit either calls
 * submitWithdrawal directly or first runs UploadDialog and passes its path on. bankType,
 * availableBalance and the adapter's photos are the shared state that these callbacks fill in and
 * that submission reads.
 */
package uni.star.simple.ui.activity.mine.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jeremyliao.liveeventbus.LiveEventBus
import java.math.RoundingMode
import java.text.DecimalFormat
import uni.star.simple.R
import uni.star.simple.dialog.UploadDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CollectionAccountBean
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.ui.adapter.AddImageAdapter
import uni.star.simple.util.GlideEngine
import uni.star.simple.weight.CommonShapeButton
import uni.star.simple.weight.GridSpacingItemDecoration

/**
 * Acts as the click listener for its own views and as the image grid's item listener, so every tap
 * in the screen ends up in onSingleClick or onItemAction.
 */
class CompanyWithdrawalActivity : BaseActivity(), ViewClickListener, AddImageAdapter.OnItemClickListener{
    /**
     * Replaced wholesale on every loadAccounts response rather than merged.
     */
    var accounts = ArrayList<CollectionAccountBean>()
    /**
     * Stays 0.0 until the wallet response arrives, so the fill-all shortcut writes "0" if tapped
     * before then.
     */
    var availableBalance: Double? = 0.0//可提现金额
    /**
     * Set from the accounts response; while it is null or empty, submitWithdrawal refuses to send.
     */
    var bankType: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_company_withdrawal
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        val topBar = findViewById<RelativeLayout>(R.id.top)
        // titleBar(topBar) lets ImmersionBar offset the top bar by the status bar height, and the
        // white bars use dark icons so they stay visible.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(topBar).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleTv).text = "立即提现"
        findViewById<TextView>(R.id.nextTv).text = "提现记录"
        // All five clickable views share this activity as listener; onSingleClick tells them apart
        // by comparing the tapped view.
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.nextTv).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.bindIv).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.unit2Tv).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener(this)
    }

    private fun loadAccounts() {
        // The empty list shows only the bind icon, and a non-empty list shows the account icon,
        // name and status instead.
        apiService().getMemberbankListApi("").subscribeCallback(baseContext, getLoadingDialog(), onNext = {
            accounts = it.list!!
            if (accounts == null || accounts.isEmpty()) {
                findViewById<ImageView>(R.id.bindIv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.withdrawalTypeIco).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.withdrawalNameTv).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.accountTv).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.bindIv).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.withdrawalTypeIco).visibility = View.VISIBLE
                findViewById<TextView>(R.id.withdrawalNameTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.accountTv).visibility = View.VISIBLE
                // Each pass overwrites bankType and the views, so the last account decides the
                // result. For [alipay, bank] the screen shows the bank entry and bankType becomes
                // "bank". A last account of another type still sets bankType but leaves the views
                // as the earlier accounts set them.
                for (bean in accounts) {
                    bankType = bean?.memberbankType
                    if (bean?.memberbankType == "alipay") {
                        findViewById<ImageView>(R.id.withdrawalTypeIco).setImageResource(R.mipmap.company_alipay)
                        findViewById<TextView>(R.id.withdrawalNameTv).text = "企业支付宝"
                        findViewById<TextView>(R.id.accountTv).text = "已绑定"
                    } else if (bean?.memberbankType == "bank") {
                        findViewById<ImageView>(R.id.withdrawalTypeIco).setImageResource(R.mipmap.company_bank)
                        findViewById<TextView>(R.id.withdrawalNameTv).text = "企业开户行"
                        findViewById<TextView>(R.id.accountTv).text = "已绑定"
                    }
                }
            }
        })
    }

    override fun initData() {
        adapter = AddImageAdapter(baseContext, ArrayList())
        adapter.maxCount=5
        // Four columns, matching the first argument of the spacing decoration below.
        val layoutManager = GridLayoutManager(baseContext, 4)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(
            GridSpacingItemDecoration(
                4, 2, true
            )
        )
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter.setOnItemClickListener(this)
        loadAccounts()
        // Reloads the accounts whenever this key is posted while the activity observes it, so a
        // newly bound account appears without reopening the screen.
        LiveEventBus.get<Any>("bus_key_refresh_withdrawal_setting")
            .observe(this, Observer<Any?> {
                loadAccounts()
            })
        // DecimalFormat("#") with RoundingMode.DOWN drops the fraction without rounding up. A
        // balance of 123.99 becomes "123", so the hint shows only whole yuan.
        apiService().getWalletApi(0).subscribeCallback(baseContext, onNext = { it1 ->
            availableBalance = it1.data?.availablePredeposit
            val format = DecimalFormat("#")
            format.roundingMode = RoundingMode.DOWN
            findViewById<EditText>(R.id.priceEd).hint =
                "当前您可提现总余额" + format.format(availableBalance) + "元"
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 1001 matches the request code passed to start in onItemAction.
            if (requestCode == 1001) {
                photos = data?.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS)!!
                // The picker was given the current selection, so its result is the complete new
                // set; the adapter is cleared first to avoid duplicating kept images.
                adapter.clearItems()
                adapter.photos?.addAll(photos)
            }
        }
    }

    override fun onLastClick(v: View) {
        // Only delegates to the base class.
        super.onLastClick(v)
    }

    override fun onSingleClick(v: View) {
        if (v == findViewById<ImageView>(R.id.ivBack)) {
            finish()
        } else if (v == findViewById<ImageView>(R.id.bindIv)) {
            startActivity(Intent(baseContext, SelectWithDrawalTypeActivity::class.java))
        } else if (v == findViewById<TextView>(R.id.nextTv)) {
            startActivity(Intent(baseContext, WithdrawalRecordActivity::class.java))
        } else if (v == findViewById<TextView>(R.id.unit2Tv)) {
            // Fills the amount with the balance truncated the same way as the hint, e.g. 88.6
            // gives "88".
            val format = DecimalFormat("#")
            format.roundingMode = RoundingMode.DOWN
            findViewById<EditText>(R.id.priceEd).setText(format.format(availableBalance).toString())
        } else if (v == findViewById<CommonShapeButton>(R.id.submitBtn)) {
            // Without images the request is sent with an empty path. Otherwise UploadDialog
            // receives the photos, and its callback's path value is what gets submitted.
            if (adapter.photos == null || adapter.photos!!.isEmpty()) {
                submitWithdrawal("")
            } else {
                UploadDialog(this,"",adapter.photos) { path ->
                    LogUtils.logDebug("TAG-->>", "path=$path")
                    submitWithdrawal(path.toString())
                }.show()
            }
        }
    }

    private fun submitWithdrawal(path: String) {
        // The checks run in order: bound method, non-empty amount, then no leading zero. "05" and
        // "0.5" are both rejected and "10" passes. The amount is sent as typed and is not compared
        // with availableBalance here.
        if (bankType == null || bankType!!.isEmpty()) {
            ToastUtils.showToast("您未绑定提现方式")
            return
        }
        if (findViewById<EditText>(R.id.priceEd).text.toString().isEmpty()) {
            ToastUtils.showToast("请输入提现金额")
            return
        }
        if (findViewById<EditText>(R.id.priceEd).text.toString().startsWith("0")) {
            ToastUtils.showToast("请输入正确的提现金额")
            return
        }
        // The screen closes only in the success callback, so a failed request leaves the input in
        // place.
        apiService().getWithdrawalApi(
            path, findViewById<EditText>(R.id.priceEd).text.toString(), bankType
        ).subscribeCallback(this, getLoadingDialog(), onNext = {
            finish()
        })
    }

    ///图片选择器
    private lateinit var adapter: AddImageAdapter
    /**
     * Holds the most recent picker result.
     */
    private var photos  = ArrayList<Photo>()
    /**
     * The adapter reports 1 to add images, 2 to delete the image at position and 3 to preview it.
     */
    override fun onItemAction(type: Int, position: Int) {
        when (type) {
            1 -> {
                val authority =
                    "com.huantansheng.easyphotos.demo.fileprovider"
                // The selection count is capped at adapter.maxCount, which is 5 from initData, and
                // the selected photos are preloaded so the picker can edit the existing set.
                EasyPhotos.createAlbum(this, true, false, GlideEngine).setFileProviderAuthority(authority)
                    .setPuzzleMenu(false)
                    .setCount(adapter.maxCount) // 最大选择数量
                    .setSelectedPhotos(adapter.photos) // 当前已选中的图片
                    .start(1001)
            }
            2 -> {
                adapter.removeItem(position)
            }
            3 -> {
                // 转换成String类型的数组
                val imageUrls = ArrayList<String>()
                // The preview list is built from the adapter's current images, and position indexes
                // into it.
                for (photo in adapter.photos.orEmpty()) {
                    imageUrls.add(photo.path)
                }
                // MultiPreviewActivity receives the image paths under "imageUrls" and the starting
                // index under "position".
                val bundle = Bundle()
                bundle.putStringArrayList("imageUrls", imageUrls)
                bundle.putInt("position", position)
                val intent = Intent(this, MultiPreviewActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }
}
