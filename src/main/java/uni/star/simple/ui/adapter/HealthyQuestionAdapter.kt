/*
 * Binds question rows that show both the ask text and the answer from each QuestionBean, in a
 * layout holding a view for each.
 */
package uni.star.simple.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.star.simple.R
import uni.star.simple.net.bean.QuestionBean

class HealthyQuestionAdapter :
    BaseQuickAdapter<QuestionBean?, BaseViewHolder>(R.layout.listitem_healthy_question) {
    override fun convert(helper: BaseViewHolder, item: QuestionBean?) {
        helper.setText(R.id.question, item?.ask)
        helper.setText(R.id.answer, item?.answer)
    }
}
