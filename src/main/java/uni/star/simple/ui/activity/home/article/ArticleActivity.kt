/*
 * Lists the articles for an advertising code and opens the detail screen for a tapped article.
 * initView reads the screen title and advCode from the intent before initData wires up the list
 * and requests the articles, so the request uses the code that was passed in. The share icon
 * starts out hidden. Its click handler fetches the current member and shares a mini-program page
 * tagged with that member's code.
 */
package uni.star.simple.ui.activity.home.article

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.ShareBean
import uni.star.simple.ui.adapter.ArticleAdapter
import uni.star.simple.util.ShareHelper

class ArticleActivity : BaseActivity(), OnItemClickListener {
    private val adapter: ArticleAdapter by lazy { ArticleAdapter() }
    var headerTitle: String? = ""

    /**
     * Set from the "advCode" extra; it becomes null when the extra is missing, and that null is
     * passed on to the article request.
     */
    var advCode: String? = ""

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(false)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_article
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter.setOnItemClickListener(this)

        // Uses setList, so each response replaces the whole list instead of adding to it.
        loadArticles()
    }

    private fun loadArticles() {
        apiService().getArticleListApi(advCode).subscribeCallback(this, getLoadingDialog()) {
            adapter.setList(it.list)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleTv).text = intent.getStringExtra("title")

        advCode = intent.getStringExtra("advCode")

        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }

        // The icon is set to GONE here, so this handler runs only if the view is later made
        // visible.
        findViewById<ImageView>(R.id.rightIv).let {
            it.setImageResource(R.mipmap.back_share)
            it.visibility = View.GONE
            it.setOnSingleClickListener {
                apiService().getMember().subscribeCallback(this, getLoadingDialog()) {
                    it.data?.let {
                        // With memberCode "A1" the shared path is
                        // "pages/index/webPage?regcode=A1", and the share title is whatever
                        // titleTv currently shows.
                        val path = "pages/index/webPage?regcode=${it.memberCode}"
                        val shareBean = ShareBean(
                            title = "${findViewById<TextView>(R.id.titleTv).text}",
                            "",
                            url = path
                        )
                        ShareHelper.instance.shareMiniProgram(this@ArticleActivity, shareBean) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the tapped adapter item to ArticleDetailsActivity under the "item" key.
     */
    override fun onItemClick(ad: BaseQuickAdapter<*, *>, view: View, position: Int) {
        startActivity(
            Intent(this@ArticleActivity, ArticleDetailsActivity::class.java).putExtra(
                "item",
                adapter.getItem(position)
            )
        )
    }
}
