/*
 * Bottom sheet where the user picks a quantity of one product and starts checkout with it.
 * onCreate styles the window and routes the plus, minus and both buy buttons to onSingleClick.
 * bindViews then fills the image, name, stock, price and count from detail and copies the stock
 * into stock. onSingleClick tells the buttons apart by comparing the clicked view with the views
 * found by id. The quantity stays between 1 and stock, and buying puts a one-entry order list into
 * an Intent for ConfirmOrderActivity, then closes the dialog.
 */
package uni.star.simple.dialog

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.ToastUtils
import uni.star.simple.R
import uni.star.simple.net.bean.CreateOrderBean
import uni.star.simple.net.bean.ProductDetailsBean
import uni.star.simple.ui.activity.home.buy.ConfirmOrderActivity
import uni.star.simple.weight.CommonShapeButton

class ProductSpecDialog(private val activity: FragmentActivity,private val productId:Int?,val detail: ProductDetailsBean? = null) : BaseDialog(activity, R.style.BottomStyleDialog),
    ViewClickListener {

    /**
     * Set from detail's storage in bindViews. A value of 0 blocks both buying and raising the
     * quantity, each with a toast.
     */
    var stock: Int =0

    /**
     * Quantity to order. It starts at 1, and the handlers below never take it under 1 or raise it
     * past stock.
     */
    var quantity: Int=1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_spec)
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }

        findViewById<ImageView>(R.id.plusTv).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.reduceTv).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.buy).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.buy2).setOnSingleClickListener(this)
        // bindViews has to run after setContentView, because it looks up every view by id.
        bindViews()
    }

    private fun bindViews() {
        ImageLoader.loadRounded(detail?.goodsImage,findViewById(R.id.image),5f)
        findViewById<TextView>(R.id.titleTv).text=detail?.goodsName
        stock=  detail?.goodsStorage!!
        findViewById<TextView>(R.id.goodsStorageTv).text = "库存${detail?.goodsStorage}"
        findViewById<TextView>(R.id.price).text = detail?.goodsPrice
        findViewById<TextView>(R.id.num).text = quantity.toString()
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    override fun onSingleClick(v: View) {

        // Both buy buttons lead to the same checkout path.
        if (v == findViewById<CommonShapeButton>(R.id.buy) || v == findViewById<CommonShapeButton>(R.id.buy2)) {
            if (stock==0) {
                ToastUtils.showToast("库存不足")
            }else {
                if (detail?.goodsStorage!=null&&detail.goodsStorage.toString()=="0") {
                    ToastUtils.showToast("库存不足")
                }else {
                    val createOrderList  = ArrayList<CreateOrderBean>()
                    // A single order entry holding the goods id, the chosen quantity, the constant
                    // 3 and the productId given to the constructor.
                    createOrderList.add(CreateOrderBean(detail?.goodsId!!.toInt(),quantity,3,productId))

                    // Starts checkout from the dialog's context with the order list and a fixed
                    // product type, and closes the sheet after that.
                    context.startActivity(Intent(context,ConfirmOrderActivity::class.java)
                        .putExtra("array", createOrderList)
                        .putExtra("productType", "defaultProduct")
                    )


                        dismiss()

                }


            }

        } else if (v == findViewById<ImageView>(R.id.plusTv)) {

            if (stock==0) {
                ToastUtils.showToast("库存不足")

            }else {
                // Example: with stock 5 and quantity 5, a tap shows the limit toast and quantity
                // stays 5. The count label is refreshed in both cases.
                if(quantity<stock) {
                    quantity+=1
                }else{
                    ToastUtils.showToast("购买数量不能超过商品库存")
                }
                findViewById<TextView>(R.id.num).text = quantity.toString()
            }

        } else if (v == findViewById<ImageView>(R.id.reduceTv)) {
            // Minus stops at 1 and shows no message at that floor.
            if (quantity > 1) quantity -= 1
            findViewById<TextView>(R.id.num).text = quantity.toString()

        }
    }

}
