/*
 * Shows a vertical list of questions fetched for the id passed in the "firstId" extra. initView
 * stores that id and wires the title and back button. initData attaches the adapter to the
 * RecyclerView and starts the request, and the response callback fills the adapter.
 */
package uni.star.simple.ui.activity.home.healthy

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.HealthyQuestionAdapter

class HealthyQuestionActivity : BaseActivity() {

    /**
     * Starts as an empty string, but initView overwrites it with the extra, which is null when the
     * extra is absent. loadQuestions sends whatever value is held when it runs, so initView must
     * set it before initData.
     */
    var firstId: String? = ""

    private val adapter: HealthyQuestionAdapter by lazy {
        HealthyQuestionAdapter()
    }

    private fun loadQuestions() {
        apiService().getQuestionList(firstId).subscribeCallback(this) {
            // A null list in the response leaves the current rows as they are instead of clearing
            // them. A non-null list replaces them.
            it.list?.let { list -> adapter.setList(list) }
        }
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(false).titleBar(findViewById<RelativeLayout>(R.id.top)).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_healthy_question
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        loadQuestions()
    }

    override fun initView(savedInstanceState: Bundle?) {
        firstId = intent.getStringExtra("firstId")

        findViewById<TextView>(R.id.titleTv).text = "你问我答"

        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
    }
}
