/*
 * Shows a list of images passed in the launching intent as swipeable pages, starting at a given
 * index. The pager's adapter is built from the intent's "imageUrls" list. Page-change callbacks
 * keep a "current/total" counter in sync. A click on any page, reported back through the adapter's
 * listener, closes the screen.
 */
package uni.star.simple.ui.activity.home.other

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import kotlinx.android.synthetic.main.activity_multipre_view.*
import uni.star.simple.R
import uni.star.simple.ui.adapter.ImagePageAdapter

class MultiPreviewActivity : BaseActivity(), ImagePageAdapter.OnPageClickListener,
    ViewPager.OnPageChangeListener {
    /**
     * 当前显示的文件位置
     */
    var position = 0
    /**
     * Null until initView fills it from the intent; later reads use !!, so they depend on initView
     * having run with the "imageUrls" extra present.
     */
    var imageUrls:MutableList<String>? = null
    override fun getLayoutId(): Int = R.layout.activity_multipre_view

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(false).navigationBarDarkIcon(false).statusBarColor(R.color.black).navigationBarColor(R.color.black)
    }

    override fun initView(savedInstanceState: Bundle?) {
        imageUrls = intent.getStringArrayListExtra("imageUrls")
        position = intent.getIntExtra("position",0)
        adapter = ImagePageAdapter(imageUrls!!)
        vp_pager.adapter = adapter
        adapter!!.setOnClickListener(this)
        vp_pager.addOnPageChangeListener(this)
        // The counter is 1-based: position 0 of 5 images reads "1/5".
        numTv.text = (position+1).toString()+"/"+imageUrls!!.size
    }

    override fun initData() {
        // This jump needs the adapter attached in initView; false switches pages without scroll
        // animation.
        vp_pager.setCurrentItem(position,false)
    }
    private var adapter: ImagePageAdapter? = null
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        numTv.text = (position+1).toString()+"/"+imageUrls!!.size
    }

    /**
     * Any page click closes the preview, whatever position is passed.
     */
    override fun onResult(position: Int) {
        finish()
    }
}
