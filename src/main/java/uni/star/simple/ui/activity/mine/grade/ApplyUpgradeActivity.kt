/*
 * Shows an upgrade-application form whose tier comes from the "temp" extra and which can be
 * prefilled from a serialized "item" extra. initData relies on applyType and upgradeInfo already
 * being set by initView: it sets which pickers are visible, builds a one-photo grid, fetches the
 * member and fills the form. Region picks come from two server lists shown in dialogs, and the
 * area list is filtered by the chosen joinRegionId. Submitting needs a license photo, which
 * UploadDialog turns into licensePath once. The fields are then checked in order and saveUpgrade
 * is posted; on success a refresh event is sent and the result screen opens.
 */
package uni.star.simple.ui.activity.mine.grade

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_apply_upgrade.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.UpgradeBean
import uni.star.simple.net.bean.UserBean
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.ui.adapter.AddImageAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.GlideEngine
import uni.star.simple.dialog.AreaSelectDialog2
import uni.star.simple.dialog.AreaSelectDialog3
import uni.star.simple.dialog.UploadDialog
import uni.star.simple.weight.GridSpacingItemDecoration

/**
 * 描述：升级申请页
 */
class ApplyUpgradeActivity : BaseActivity(), AddImageAdapter.OnItemClickListener, ViewClickListener {
    /**
     * Replaced as a whole by the album result; the submit check and the preview read this list,
     * not adapter.photos.
     */
    private var selectedPhotos: ArrayList<Photo> = ArrayList()
    /**
     * Created in initData, so onActivityResult and onItemAction must not run before it.
     */
    private lateinit var adapter: AddImageAdapter
    var userInfo: UserBean? = null
    var upgradeInfo: UpgradeBean? = null
    /**
     * Per the titles, 1 is city partner, 2 is operation center and any other value is joint
     * headquarters; the default 1 matches the getIntExtra default.
     */
    var applyType = 1
    /**
     * Stays empty until the upload callback fills it; once set, later submits skip the upload.
     */
    var licensePath = ""
    var joinRegionName = ""
    /**
     * An empty value means no join region is chosen; it filters the area list and is sent with
     * saveUpgrade.
     */
    var joinRegionId = ""
    var provinceId = ""
    /**
     * Sent to saveUpgrade as the region; set by the area dialog or by fillForm.
     */
    var regionId = ""

    //加盟区域列表
    private fun loadJoinRegions() {
        // The dialog opens only when the response list is non-null; a null list leaves the screen
        // unchanged.
        apiService().getJoinRegions().subscribeCallback(
            baseContext,
            getLoadingDialog(),
            onNext = {
                val regionList = it.list
                if (regionList != null) {
                    AreaSelectDialog3(
                        this, regionList
                    ) { name, id ->
                        joinRegionName = name.toString()
                        joinRegionId = id.toString()
                        selectProvinceTv.text = name.toString()
                        // The area list depends on joinRegionId, so an earlier province and area
                        // pick belongs to the old join region and is cleared.
                        provinceId = ""
                        regionId = ""
                        selectAreaTv.text = ""
                    }.show()
                }
            })
    }

    //获取合伙区域
    private fun loadAreaList() {
        // Types 1 and 2 map to levels 4 and 5, and any other type maps to 5, the same mapping
        // submitApplication sends. For example, applyType 3 with joinRegionId "12" requests ("12",
        // "5").
        val level: Int = when (applyType) {
            1 -> {
                //城市合伙人
                4
            }
            2 -> {
                //运营中心
                5
            }
            3 -> {
                //联合运营
                5
            }
            else -> {
                //联合运营
                5
            }
        }
        apiService().getTeamAvailabilityList(joinRegionId, level.toString()).subscribeCallback(
            baseContext,
            getLoadingDialog(),
            onNext = {
                val regionList = it.list
                if (regionList != null) {
                    AreaSelectDialog2(
                        this, regionList
                    ) { provinceName, areaName, provinceId, areaId ->
                        this.provinceId = provinceId.toString()
                        regionId = areaId.toString()
                        // submitApplication checks this text for emptiness whenever selectAreaTv
                        // is visible.
                        selectAreaTv.text = "$provinceName $areaName"
                    }.show()
                }
            })
    }

    /**
     * Loads without a loading dialog. When the member has level 5 and joinRegion 0, the
     * join-region picker is shown and the area picker is hidden, so submit skips the area check.
     */
    private fun loadMemberInfo() {
        apiService().getMember().subscribeCallback(
            this, onNext = {
                if (it.data != null) {
                    userInfo = it.data
                    // The && short-circuits, so joinRegion is dereferenced only when level is 5.
                    if (userInfo?.level == 5 && userInfo?.joinRegion!! == 0) {
                        provinceTitleTv.visibility = View.VISIBLE
                        selectProvinceTv.visibility = View.VISIBLE
                        areaTitleTv.visibility = View.GONE
                        selectAreaTv.visibility = View.GONE
                    }
                }
            })
    }

    /**
     * Copies a saved application into the form. Each !! throws if provinceId, region, joinRegion
     * or joinRegionName is null, so a prefill needs all four.
     */
    private fun fillForm() {
        if (upgradeInfo != null) {
            upgradeInfo?.apply {
                // Inside apply, provinceId and joinRegionName resolve to UpgradeBean's own
                // properties, so the activity's fields are qualified.
                this@ApplyUpgradeActivity.provinceId = this.provinceId!!
                regionId = this.region!!
                joinRegionId=this.joinRegion!!
                this@ApplyUpgradeActivity.joinRegionName=this.joinRegionName!!
                selectProvinceTv.text = this@ApplyUpgradeActivity.joinRegionName
                selectAreaTv.text = "${this.provinceName} ${this.regionName}"
                nameEd.setText(this.fullName)
                phoneEd.setText(this.telephone)
                industryEd.setText(this.engagedInIndustry)
                creditEd.setText(this.unifiedSocialCreditCode)
                licenseEd.setText(this.businessLicenseAddress)
            }
        }
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        // Types 1 and 2 hide the join-region picker and other types show it; loadMemberInfo may
        // change visibility again when its response arrives.
        when (applyType) {
            1 -> {
                provinceTitleTv.visibility = View.GONE
                selectProvinceTv.visibility = View.GONE
            }
            2 -> {
                provinceTitleTv.visibility = View.GONE
                selectProvinceTv.visibility = View.GONE
            }
            else -> {
                provinceTitleTv.visibility = View.VISIBLE
                selectProvinceTv.visibility = View.VISIBLE
            }
        }
        val adapterList = ArrayList<Photo>()
        adapter = AddImageAdapter(baseContext, adapterList)
        // Allows only one license photo; the album picker also takes this value as its selection
        // count.
        adapter.maxCount = 1
        val layoutManager = GridLayoutManager(baseContext, 4)
        recyclerview.layoutManager = layoutManager
        recyclerview.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                2,
                true
            )
        )
        recyclerview.adapter = (adapter)
        adapter.setOnItemClickListener(this)
        loadMemberInfo()
        // Runs right after loadMemberInfo starts its request, not after the member data returns.
        fillForm()
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (intent.hasExtra("item"))
            // A missing extra leaves upgradeInfo null, and fillForm then does nothing.
            upgradeInfo = intent.getSerializableExtra("item") as UpgradeBean?
        applyType = intent.getIntExtra("temp", 1)
        // The title follows the same 1 / 2 / other split as applyType.
        titleTv.text = when (applyType) {
            1 -> {
                //申请城市合伙人
                "申请城市合伙人"
            }
            2 -> {
                //申请运营中心
                "申请运营中心"
            }
            else -> {
                //申请联合运营总部
                "申请联合运营总部"
            }
        }
        nextTv.text = "提交申请"
        nextTv.setTextColor(ContextCompat.getColor(baseContext, R.color.color_ff7333))
        ivBack.setOnSingleClickListener {
            finish()
        }
        //所属区域
        selectAreaTv.setOnSingleClickListener(this@ApplyUpgradeActivity)
        // All three fields route to onSingleClick, which tells them apart by view identity.
        nextTv.setOnSingleClickListener(this@ApplyUpgradeActivity)
        //加盟区域
        selectProvinceTv.setOnSingleClickListener(this@ApplyUpgradeActivity)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 matches the request code passed to start in onItemAction. On RESULT_OK the !!
        // throws if data is null.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            selectedPhotos =
                data?.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS)!!
            // The adapter list is cleared and refilled, so it mirrors the new selection; if
            // adapter.photos is null, addAll is skipped.
            adapter.clearItems()
            adapter.photos?.addAll(selectedPhotos)
        }
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    override fun onSingleClick(v: View) {
        when (v) {
            selectProvinceTv -> {
                //选择区域
                loadJoinRegions()
            }
            selectAreaTv -> {
                //选择所属区域
                if (applyType == 3 && joinRegionId == "") {
                    ToastUtils.showToast("请先选择区域信息")
                    return
                }
                loadAreaList()
            }
            nextTv -> {
                if (selectedPhotos.isEmpty()) {
                    ToastUtils.showToast("请选择营业执照")
                    return
                }
                if (licensePath.isEmpty()) {
                    // The dialog uploads the adapter's photos; its callback stores the returned
                    // path and submits at once, and later taps reuse that path.
                    UploadDialog(this, "", adapter.photos) {
                        licensePath = it.toString()
                        submitApplication()
                    }.show()
                } else {
                    submitApplication()
                }
            }
        }
    }

    private fun submitApplication() {
        // Without member data it refetches and returns without submitting, so the user has to tap
        // again.
        if (userInfo == null) {
            loadMemberInfo()
            return
        }
        // Type 3 requires the join-region text to be set.
        if (applyType == 3) {
            val joinRegionName = selectProvinceTv.text.toString()
            if (joinRegionName.isEmpty()) {
                ToastUtils.showToast("请选择联合区域 ")
                return
            }
        }
        //所属区域
        if (selectAreaTv.visibility == View.VISIBLE) {
            val regionName = selectAreaTv.text.toString()
            if (regionName.isEmpty()) {
                ToastUtils.showToast("请选择区域")
                return
            }
        }
        //加盟姓名
        val name: String = nameEd.text.toString()
        if (name.isEmpty()) {
            ToastUtils.showToast("请输入姓名")
            return
        }
        //加盟电话
        val phoneStr: String = phoneEd.text.toString()
        if (phoneStr.isEmpty()) {
            ToastUtils.showToast("请输入电话")
            return
        }

        // Format is checked only after the emptiness check, so an empty field shows the "enter
        // phone" message instead.
        if (!AppUtils.isPhoneNumber(phoneEd.text.toString())) {
            ToastUtils.showToast("请输入正确的电话")
            return
        }
        val industryStr: String = industryEd.text.toString()
        if (industryStr.isEmpty()) {
            ToastUtils.showToast("请输入从事行业")
            return
        }
        val creditStr: String = creditEd.text.toString()
        if (creditStr.isEmpty()) {
            ToastUtils.showToast("请输入统一社会信用代码")
            return
        }
        val licenseAddressStr: String = licenseEd.text.toString()
        if (licenseAddressStr.isEmpty()) {
            ToastUtils.showToast("请输入营业执照地址")
            return
        }
        if (licensePath.isEmpty()) {
            ToastUtils.showToast("请选择营业执照")
            return
        }

        // Arguments are passed positionally in this order, and the level follows the same type
        // mapping as loadAreaList.
        apiService().saveUpgrade(
            regionId,
            nameEd.text.toString(),
            phoneEd.text.toString(),
            industryEd.text.toString(),
            creditEd.text.toString(),
            licenseEd.text.toString(),
            when (applyType) {
                1 -> {
                    //申请城市合伙人，合伙人等级
                    4
                }
                2 -> {
                    //申请运营中心
                    5
                }
                else -> {
                    //联合运营总部
                    5
                }
            },
            licensePath,
            joinRegionId
        ).subscribeCallback(
            this,
            getLoadingDialog(),
            onNext = {
                LiveEventBus.get<Any>("bus_key_refresh_member_upgrade").post(null)
                startActivity(
                    Intent(baseContext, ApplyResultActivity::class.java).putExtra(
                        "temp",
                        applyType
                    )
                )
                finish()
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_upgrade
    }

    /**
     * Adapter callbacks: 1 opens the album, 2 deletes the item at position, and 3 previews.
     */
    override fun onItemAction(type: Int, position: Int) {
        when (type) {
            1 -> {
                //相册选择
                EasyPhotos.createAlbum(this, true, false, GlideEngine)
                    .setFileProviderAuthority("com.huantansheng.easyphotos.demo.fileprovider")
                    .setPuzzleMenu(false)
                    .setCount(adapter.maxCount)
                    .setSelectedPhotos(adapter.photos)
                    .start(1001)
            }
            2 -> {
                //删除
                adapter.removeItem(position)
            }
            3 -> {
                //预览图片
                val images = ArrayList<String>()
                // The preview paths come from selectedPhotos, and position indexes into that list.
                for (i in selectedPhotos) {
                    images.add(i.path)
                }
                val bundle = Bundle()
                bundle.putStringArrayList("imageUrls", images)
                bundle.putInt("position", position)
                var intent = Intent(this, MultiPreviewActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }
}
