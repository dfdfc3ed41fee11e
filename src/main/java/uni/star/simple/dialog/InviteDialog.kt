/*
 * Bottom-sheet purchase dialog for a DyInviteBean item. It shows the image, name, endorse price
 * and stock, and keeps the chosen quantity in goodsNum. The minus and plus views change goodsNum
 * within stock limits. The buy button sends goodsNum, the bean and endorsId to
 * ConfirmDyOrderActivity.
 */
package uni.star.simple.dialog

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
import org.jetbrains.anko.startActivity
import uni.star.simple.MyApp
import uni.star.simple.R
import uni.star.simple.net.bean.DyInviteBean
import uni.star.simple.ui.activity.daiyan.ConfirmDyOrderActivity
import uni.star.simple.util.LoginManager
import uni.star.simple.weight.CommonShapeButton

class InviteDialog(private val activity: FragmentActivity, private val dyInvite: DyInviteBean?, private val endorsId: String?) : BaseDialog(activity, R.style.BottomStyleDialog), ViewClickListener {

    /**
     * The chosen quantity starts at 1 and never drops below it. When inventoryNum is known, the
     * plus button does not raise it past that number.
     */
    var goodsNum = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_spec)
        val layoutParams = window?.attributes
        layoutParams?.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // Gravity BOTTOM, together with BottomStyleDialog, pins the dialog to the bottom edge
            // at full width.
            gravity = Gravity.BOTTOM
        }
        findViewById<ImageView>(R.id.reduceTv).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.plusTv).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.buy2).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.price).typeface = MyApp.instance.getTypeface()
        findViewById<TextView>(R.id.unit).typeface = MyApp.instance.getTypeface()
        ImageLoader.loadRounded(dyInvite?.goodsImage, findViewById<ImageView>(R.id.image), 5F, null, R.mipmap.ic_default_product)
        findViewById<TextView>(R.id.titleTv).text = dyInvite?.goodsName
        findViewById<TextView>(R.id.price).text = dyInvite?.goodsPriceEndorse.toString()
        findViewById<TextView>(R.id.goodsStorageTv).text = "库存" + dyInvite?.inventoryNum
    }

    /**
     * Finds the clicked view by comparing it with a fresh findViewById lookup for each id. It then
     * rewrites the num text after every stepper press, even when the value did not change.
     */
    override fun onSingleClick(v: View) {
        if (v == findViewById<ImageView>(R.id.reduceTv)) {
            // At goodsNum 1, the minus button keeps 1 and still redraws it.
            if (goodsNum > 1) goodsNum--
            findViewById<TextView>(R.id.num).text = "$goodsNum"
        } else if (v == findViewById<ImageView>(R.id.plusTv)) {
            // Zero stock blocks any increase with its own toast, before the general limit check
            // runs.
            if (dyInvite?.inventoryNum != null && dyInvite?.inventoryNum == 0) {
                ToastUtils.showToast("库存不足")
                return
            }
            val stock = dyInvite?.inventoryNum
            // A null stock means no upper limit. Example: stock 3, goodsNum 3 → the limit toast is
            // shown and the value stays 3. At goodsNum 2 it becomes 3.
            if (stock == null || goodsNum < stock) goodsNum++ else ToastUtils.showToast("购买数量不能超过商品库存")
            findViewById<TextView>(R.id.num).text = "$goodsNum"
        } else if (v == findViewById<CommonShapeButton>(R.id.buy2)) {
            // The flag is set before the order screen starts, so that screen can read it.
            LoginManager.preLoginSucceeded = true
            context.startActivity<ConfirmDyOrderActivity>("goodsNum" to goodsNum, "item" to dyInvite, "endorsId" to endorsId)
            dismiss()
        }
    }

}
