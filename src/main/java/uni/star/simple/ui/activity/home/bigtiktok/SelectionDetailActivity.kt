/*
 * Shows one product's detail screen: it reads productId from the launching intent, fetches the
 * product through apiService in initData and again in every onResume, and bindProduct fills the
 * text views, an image ViewPager with a page counter, and a rich-text image list built by
 * buildImageHtml. Scrolling the NestedScrollView fades the top bar from transparent to opaque
 * white. The submit button's look and click action both depend on login state and on the product's
 * applyStatus, buyType, isOccupationMember and buyLevel. Any "bus_key_back_home" event closes the
 * screen.
 */
package uni.star.simple.ui.activity.home.bigtiktok

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.PreferenceStore
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.ig.DefaultImageGetter
import java.util.ConcurrentModificationException
import kotlinx.android.synthetic.main.activity_selection_detail.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.BigProductListBean
import uni.star.simple.net.bean.ShareBean
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.adapter.ImagePagerAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager
import uni.star.simple.util.ShareHelper

/**
 * desc   : 大爆款详情
 */
class SelectionDetailActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    /**
     * Stays null until the first successful detail response, and both the click handler and
     * bindProduct return early while it is null.
     */
    private var product: BigProductListBean? = null
    /**
     * Falls back to 0 when the intent has no "productId" extra, and the detail request is still
     * sent with 0.
     */
    private var productId: Int = 0
    /**
     * Shared by the pager adapter and onPageSelected's counter, and cleared and refilled on every
     * bind, so its size always matches the latest product.
     */
    var images = arrayListOf<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_selection_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        productId = intent.getIntExtra("productId", 0)
        back.setOnSingleClickListener {
            finish()
        }
        // The title starts fully transparent, so it only appears as updateTopBar fades it in.
        titleTv.setTextColor(Color.argb(0, 255, 255, 255))

        nestedScrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                updateTopBar(scrollY)
            }
        })

        viewpager.addOnPageChangeListener(this)

        // Checks run in a fixed order: login first, then a null product, then applyStatus 1, which
        // wins over the share branch. When neither status branch matches, the click does nothing.
        submitBtn.setOnSingleClickListener {
            if (!LoginManager.isLoggedIn()) {
                startActivity(Intent(this, LoginActivity::class.java))
                return@setOnSingleClickListener
            }
            if (product == null) {
                return@setOnSingleClickListener
            }
            if (product?.applyStatus == 1) {
                // If the buyType check throws, the catch still opens the confirm-order screen with
                // the same id.
                try {
                    if (product?.buyType == 0) {
                        ToastUtils.showToast("您还有未达标的商品正在进行中，请先完成后再来")
                    } else {
                        startActivity(Intent(this, BigConfirmOrderActivity::class.java).putExtra("productId", product?.id))
                    }
                } catch (e: Exception) {
                    startActivity(Intent(this, BigConfirmOrderActivity::class.java).putExtra("productId", product?.id))
                }
            } else if (product?.isOccupationMember == 1 && product?.applyStatus != 6) {
                // Uses the product's productId rather than its id, plus the memberCode saved in
                // preferences.
                val sharePath = "pages/goods/douyinGoods?id=${product?.productId}&regcode=${PreferenceStore.getString("memberCode")}"
                val share = ShareBean(product?.title, product?.cover, sharePath)
                ShareHelper.instance.shareMiniProgram(this, share) {
                }
            }
        }
    }

    override fun initData() {
        loadProductDetail()

        // The observer is tied to this activity's lifecycle, and any string posted under this key
        // finishes the screen.
        LiveEventBus.get("bus_key_back_home", String::class.java)
                .observe(this, Observer {
                    finish()
                })
    }

    private fun loadProductDetail() {
        // Only onNext rebinds the product. Because onResume also calls this, returning from
        // another screen refreshes applyStatus and the button.
        apiService().getProductDetails(productId).subscribeCallback(this, getLoadingDialog(), onNext = {
            product = it.data
            bindProduct()
        })
    }

    private fun updateTopBar(scrollY: Int) {
        // The fade distance is 200dp in pixels. On a 3x screen fadeDistance is 600, so scrollY 300
        // gives ratio = 0.5 and alpha 127.
        var fadeDistance = AppUtils.dpToPx(baseContext, 200f)
        // At or above the top, the bar is fully transparent and the back icon is ic_back_false.
        // Inside the fade range the icon is left as whichever one was last set.
        if (scrollY <= 0) {
            top.setBackgroundColor(Color.argb(0, 255, 255, 255))
            titleTv.setTextColor(Color.argb(0, 255, 255, 255))
            back.setImageResource(R.mipmap.ic_back_false)
        } else if (scrollY in 1..fadeDistance) {
            // 按滑动距离渐变标题栏透明度
            var ratio = scrollY.toFloat() / fadeDistance
            var alpha = (255 * ratio).toInt()
            top.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
            // The title fades in as black text while the background fades toward white.
            titleTv.setTextColor(Color.argb(alpha, 0, 0, 0))
        } else {
            top.setBackgroundColor(Color.argb(255, 255, 255, 255))
            titleTv.setTextColor(Color.argb(255, 0, 0, 0))
            back.setImageResource(R.mipmap.ic_back_true)
        }
    }

    private fun bindProduct() {
        product ?: return
        marketTitle.text = product?.title
        tvOldPriceTv.text= "¥${product?.price}"
        price.text = product?.money
        productNumTv.text = "(${product?.orderNum}件起)"
        // 原价加删除线
        tvOldPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        storeName.text = product?.shopName

        // A buyLevel of 0 disables the button, and any other value, null included, enables it. An
        // enabled button has three looks: applyStatus 1 is active "我要抢", a share-eligible product
        // is active "立即推广", and anything else is gray but still enabled.
        if (product?.buyLevel != 0) {
            submitBtn.isEnabled = true
            if (product?.applyStatus == 1) {
                submitBtn.text = "我要抢"
                label.setImageResource(R.mipmap.selection_lable)
                submitBtn.background = ContextCompat.getDrawable(this, R.drawable.bg_douke_q_true_cor25)
            } else if (product?.isOccupationMember == 1 && product?.applyStatus != 6) {
                submitBtn.text = "立即推广"
                label.setImageResource(R.mipmap.selection_lable)
                submitBtn.background = ContextCompat.getDrawable(this, R.drawable.bg_douke_q_true_cor25)
            } else {
                submitBtn.text = "我要抢"
                label.setImageResource(R.mipmap.selection_lable_gray)
                submitBtn.background = ContextCompat.getDrawable(this, R.drawable.bg_douke_q_false_cor25)
            }
        } else {
            submitBtn.isEnabled = false
            submitBtn.text = "我要抢"
            label.setImageResource(R.mipmap.selection_lable_gray)
            submitBtn.background = ContextCompat.getDrawable(this, R.drawable.bg_douke_q_false_cor25)

        }
        // A null imgs or cover (the !!) or malformed JSON lands in the outer catch. The text
        // fields are already set, but the pager and rich text are then skipped.
        try {
            images.clear()
            // An empty imgs string shows only the cover. Otherwise imgs is parsed as a JSON array,
            // so ["a","b"] gives two pages and the counter "1/2".
            if (product?.imgs!!.isEmpty()) {
                images.add(product?.cover!!)
            } else {
                images.addAll(JSON.parseArray(product?.imgs, String::class.java))
            }
            val imagePagerAdapter = ImagePagerAdapter(this, images)
            // A new adapter is set on every bind, which returns the pager to its first page, so
            // the counter is reset to 1 here.
            viewpager.adapter = imagePagerAdapter
            num.text = "1/${images.size}"
            try {
                //初始化配置
                RichText.initCacheDir(this)
                // The rich-text render is posted to the view's queue, so it runs after this method
                // returns, using the same images list.
                tvMarketContent.post(Runnable {
                    RichText.fromHtml(buildImageHtml(images))
                            .autoFix(true)
                            .autoPlay(true)
                            .scaleType(ImageHolder.ScaleType.fit_center)
                            .size(Integer.MAX_VALUE, Integer.MIN_VALUE)
                            .imageGetter(DefaultImageGetter())
                            .imageClick { imageUrls, position ->
                                var bundle = Bundle()
                                // Tapping an image opens MultiPreviewActivity with the list of
                                // image URLs and the tapped position.
                                bundle.putStringArrayList("imageUrls", imageUrls as ArrayList<String>)
                                bundle.putInt("position", position)
                                val intent = Intent(baseContext, MultiPreviewActivity::class.java)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }
                            .bind(this)
                            .into(tvMarketContent)
                })
            } catch (e: ConcurrentModificationException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 把图片地址拼成 img 标签
    fun buildImageHtml(imageUrls: ArrayList<String>?): String {
        // Each URL becomes an unquoted img tag, so ["a.jpg","b.jpg"] gives "<img src=a.jpg /><img
        // src=b.jpg />". A null or empty list gives "".
        val sb = StringBuffer()
        if (imageUrls != null && !imageUrls.isEmpty()) {
            val iterator: Iterator<*> = imageUrls.iterator()
            while (iterator.hasNext()) {
                val imgUrl = iterator.next() as String
                sb.append("<img src=$imgUrl />")
            }
        }
        return sb.toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the rich-text work registered with bind(this) above.
        RichText.clear(this)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // position is zero-based, so the first of three pages shows "1/3".
        num.text = "${position + 1}/${images.size}"
    }

    override fun onResume() {
        super.onResume()
        // Fetches the product again on every resume, not just the first one.
        loadProductDetail()
    }
}
