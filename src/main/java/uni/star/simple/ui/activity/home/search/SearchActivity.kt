/*
 * Lets the user type a search keyword, saves each new keyword to a local history table and opens
 * the result screen with it. Saved keywords show in a wrapping list that is reloaded from the
 * database on every resume, so keywords added here or on the result screen appear when the user
 * comes back. Clearing the history goes through a confirmation dialog and then reloads the same
 * list.
 */
package uni.star.simple.ui.activity.home.search

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import uni.star.simple.R
import uni.star.simple.gen.SearchHistoryBeanDao
import uni.star.simple.net.bean.SearchHistoryBean
import uni.star.simple.ui.adapter.SearchHistoryAdapter
import uni.star.simple.ui.adapter.SearchlabelAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.db.SearchHistoryDaoUtilsStore
import uni.star.simple.dialog.TipDialog
import uni.star.simple.weight.CommonShapeButton

//搜索界面
class SearchActivity : BaseActivity() {

    /**
     * Backs the history list; loadHistory replaces its whole contents rather than updating single
     * items.
     */
    private val historyAdapter by lazy { SearchHistoryAdapter() }
    private val labelAdapter by lazy { SearchlabelAdapter() }

    override fun getLayoutId() = R.layout.activity_search

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<ConstraintLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {}
    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(this, "um_key_home_search")
        val btnBack = findViewById<ImageView>(R.id.back)
        btnBack.setOnSingleClickListener {
            finish()
        }
        val btnSearch = findViewById<CommonShapeButton>(R.id.search)
        btnSearch.setOnSingleClickListener {
            val editText = findViewById<EditText>(R.id.editSearch)
            // An empty box stops here with a toast, so nothing is saved and no result screen
            // opens; a box holding only spaces is not empty and passes.
            if (editText.text.toString().isNullOrEmpty()) {
                ToastUtils.showCachedToast("请输入关键字")
                return@setOnSingleClickListener
            }
            //数据库插入一些数据
            SearchHistoryDaoUtilsStore.getInstance()
                .dao.let {
                    // queryUnique looks for a row whose KeyWord equals the typed text, and a row
                    // is inserted only when none is found, so searching the same word twice leaves
                    // one entry.
                    if (it.queryUnique(SearchHistoryBeanDao.Properties.KeyWord.eq(editText.text.toString()))==null){
                        it.insertEntity(SearchHistoryBean(editText.text.toString()))
                    }
                }
            // The keyword travels under the "keyword" extra, which SearchResultActivity reads back
            // with the same key.
            startActivity(Intent(baseContext, SearchResultActivity::class.java).putExtra("keyword", editText.text.toString()))
        }

        val deletetHistory = findViewById<ImageView>(R.id.deleteHistory)
        deletetHistory.setOnSingleClickListener {
            TipDialog(
                this, getString(R.string.tip_title), "是否删除历史记录", "取消", "删除"
            ) {
                // The dialog callback removes every saved keyword and then reloads, so the list on
                // screen empties at once instead of waiting for onResume.
                SearchHistoryDaoUtilsStore.getInstance()
                    .dao.deleteAllEntities()
                loadHistory()
            }.show()
        }

        // Rows fill left to right and wrap onto new lines, and vertical scrolling is refused, so
        // the list itself never scrolls.
        val flexmanager: FlexboxLayoutManager = object : FlexboxLayoutManager(baseContext, FlexDirection.ROW, FlexWrap.WRAP) {
            // 禁止RecyclerView内部滑动
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        val rvHistory = findViewById<RecyclerView>(R.id.historyList)
        rvHistory.layoutManager = flexmanager
        rvHistory.adapter = historyAdapter

        AppUtils.enableEditFocus(this, findViewById<EditText>(R.id.editSearch))

    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than once in initView picks up keywords the result screen saved
        // before the user navigated back.
        loadHistory()
    }

    private fun loadHistory(){
        val lis = SearchHistoryDaoUtilsStore.getInstance()
            .dao.loadAll()
        historyAdapter.setList(lis)
    }
}
