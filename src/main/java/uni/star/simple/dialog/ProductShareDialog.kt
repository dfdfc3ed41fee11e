/*
 * Centered dialog that previews a ShortByProductBean: a rounded cover image, the title with a
 * small image tag, share-earn and estimated-save labels, and a price. The submit button opens
 * TiktokProductDetailActivity with the product's productId as the extra "productId" and then
 * closes the dialog. The close icon only dismisses. With a null product, every view keeps its
 * layout default and submit only dismisses.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.ImageLoader
import com.view.text.addTag
import com.view.text.tag.TagConfig
import com.view.text.tag.TagType
import org.jetbrains.anko.internals.AnkoInternals
import java.math.BigDecimal
import uni.star.simple.R
import uni.star.simple.net.bean.ShortByProductBean
import uni.star.simple.ui.activity.home.produt.TiktokProductDetailActivity
import uni.star.simple.util.AppUtils
import uni.star.simple.weight.CommonShapeButton

/**
 * 商品口令弹窗
 */
class ProductShareDialog(
    private val activity: FragmentActivity,
    private val product: ShortByProductBean?
) : BaseDialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_command)

        window?.apply {
            attributes?.dimAmount = 0.7f
            attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes?.gravity = Gravity.CENTER
        }

        findViewById<ImageView>(R.id.close).setOnSingleClickListener { dismiss() }
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener {
            // The detail screen is started with the dialog's context, and nothing is started when
            // product is null.
            product?.run {
                AnkoInternals.internalStartActivity(
                    context,
                    TiktokProductDetailActivity::class.java,
                    arrayOf<Pair<String, Any?>>("productId" to productId)
                )
            }
            dismiss()
        }

        product?.run {
            val cover = cover
            // 5f is passed as the corner radius and ic_default_product as the fallback image.
            ImageLoader.loadRounded(
                cover,
                findViewById<ImageView>(R.id.image),
                5f,
                null,
                R.mipmap.ic_default_product
            )

            findViewById<AppCompatTextView>(R.id.contentTv).apply {
                setText(product.title)
                // Builds an image tag 14dp square with a 5dp right margin, converted to pixels for
                // this activity, and attaches it to the title text.
                val tag = TagConfig(TagType.IMAGE)
                tag.imageResource = R.mipmap.douyin
                tag.imageWidth = AppUtils.dpToPx(activity, 14f)
                tag.imageHeight = AppUtils.dpToPx(activity, 14f)
                tag.rightMargin = AppUtils.dpToPx(activity, 5f)
                addTag(tag)
            }
            findViewById<TextView>(R.id.sharePriceTv).apply {
                text = "分享赚"+estimateEarn
                this@ProductShareDialog.findViewById<TextView>(R.id.savePriceTv).text = "预估省"+estimateSave

                // The label is hidden only when the text is exactly "0.00" or "0", because the
                // check compares strings; any other text, such as "0.0", keeps it visible.
                if (estimateEarn ==("0.00") ||estimateEarn ==("0") ) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                }

                // The same string rule controls whether the estimated-save label is shown.
                if (estimateSave ==("0.00") ||estimateSave ==("0") ) {
                    this@ProductShareDialog.findViewById<TextView>(R.id.savePriceTv).visibility = View.GONE
                } else {
                    this@ProductShareDialog.findViewById<TextView>(R.id.savePriceTv).visibility = View.VISIBLE
                }
            }

            findViewById<TextView>(R.id.priceTv).apply {
                // The non-null assertion throws if price is null. The price is divided by 100 and
                // rounded half-up to two decimals, and converting back to Double drops trailing
                // zeros, so 19.90 is displayed as 19.9.
                var price = price!!
                price /= 100
                val roundedPrice = BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                text = (roundedPrice.toString())
            }

        }

    }
}
