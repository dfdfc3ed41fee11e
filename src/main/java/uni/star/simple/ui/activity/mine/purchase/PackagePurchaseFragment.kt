/*
 * Shows one package's details inside the purchase pager. The package item comes in through the
 * fragment arguments, which createWithItem sets under the key "data". initView reads that item and
 * fills in the title and subtitle. It then renders the package's rich-text body, with images, into
 * a text view, and tapping an image opens a preview at that image's position. The render is bound
 * to this fragment and cleared when the view is destroyed.
 */
package uni.star.simple.ui.activity.mine.purchase

import android.annotation.SuppressLint
import android.os.Bundle

import com.jallelin.common.ccc.base.BaseFragment
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener
import com.zzhoujay.richtext.ig.DefaultImageGetter

import kotlinx.android.synthetic.main.fragment_package_purchase.*

import org.jetbrains.anko.startActivity

import uni.star.simple.R
import uni.star.simple.net.bean.PackagePurchaseListBean
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity

class PackagePurchaseFragment : BaseFragment(), OnImageClickListener {
    var purchaseItem: PackagePurchaseListBean? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_package_purchase
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Reads the key that createWithItem writes; a fragment created without arguments gets a
        // null item.
        purchaseItem = arguments?.getSerializable("data") as PackagePurchaseListBean?
        titleTv.text = (purchaseItem?.giftbagName) + "内容"
        subTitleTv.text = purchaseItem?.giftbagRemarks
        RichText.initCacheDir(requireActivity())
        // Posting delays rendering until the text view has been attached and measured.
        tvMarketContent.post {
            RichText.from(purchaseItem?.goodsBody)
                .autoPlay(true)
                .scaleType(ImageHolder.ScaleType.fit_center)
                .size(Int.MAX_VALUE, Int.MIN_VALUE)
                .imageGetter(DefaultImageGetter())
                .imageClick(this)
                .bind(this)
                .into(tvMarketContent)
        }
    }

    override fun imageClicked(imageUrls: MutableList<String>?, position: Int) {
        // Passes the full URL list and the tapped index so the preview can open on that image.
        context?.startActivity<MultiPreviewActivity>(
            "imageUrls" to imageUrls,
            "position" to position
        )
    }

    /**
     * Does not use the fragment it is called on; it builds a fresh instance carrying the item as a
     * serializable argument.
     */
    fun createWithItem(data: PackagePurchaseListBean?): PackagePurchaseFragment {
        val fragment = PackagePurchaseFragment()
        val bundle = Bundle()
        bundle.putSerializable("data", data)
        fragment.arguments = bundle
        return fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RichText.clear(this)
    }
}
