/*
 * Binds question rows by putting each bean's ask text into the question view. Unlike
 * HealthyQuestionAdapter, it shows no answer.
 */
package uni.star.simple.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.star.simple.R
import uni.star.simple.net.bean.QuestionBean

class HealthyDetailsQuestionAdapter :
    BaseQuickAdapter<QuestionBean?, BaseViewHolder>(R.layout.listitem_healthy_detail_question) {
    override fun convert(helper: BaseViewHolder, item: QuestionBean?) {
        helper.setText(R.id.question, item?.ask)
    }
}
