/*
 * Hosts the history survey layout, and its data and view hooks are empty, so it loads and binds
 * nothing itself.
 */
package uni.star.simple.ui.activity.mine.profit

import android.os.Bundle
import com.jallelin.common.ccc.base.BaseActivity
import uni.star.simple.R

class StoreProfitHistorySurveyActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_history_survey

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
    }
}
