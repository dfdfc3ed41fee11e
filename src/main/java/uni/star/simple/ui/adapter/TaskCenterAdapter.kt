/*
 * Binds task list items to rows showing a round logo, a title, an HTML-rendered detail and a
 * status button. The button style and its click both follow the item's completed flag (0 or 1).
 * Taps on an incomplete task go to an outside listener set through setOnTaskClickListener. For the
 * douyin_attention task, binding also requests the live room list and writes the result back onto
 * the item.
 */
package uni.star.simple.ui.adapter

import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ImageLoader
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.TaskListBean
import uni.star.simple.weight.CommonShapeButton

/**
 * 任务中心适配器
 */
class TaskCenterAdapter : BaseQuickAdapter<TaskListBean, BaseViewHolder>(R.layout.listitem_task){

    /**
     * Stays null until setOnTaskClickListener is called; until then, taps on the state button do
     * nothing.
     */
    private var onClickListener: OnTaskClickListener? = null

    override fun convert(holder: BaseViewHolder, item: TaskListBean) {
        val image = holder.getView<ImageView>(R.id.image)
        val title = holder.getView<TextView>(R.id.title)
        val content = holder.getView<TextView>(R.id.content)
        val state = holder.getView<CommonShapeButton>(R.id.state)
        ImageLoader.loadCircle(item?.taskLogo, image)
        // Only the two share and invite tasks append progress. For example, completedNum 2 and
        // completeNum 5 give "taskTitle(2/5)".
        when(item?.taskAlias){
            "new_share_goods","invite_fans"->{
                title.text = item?.taskTitle +"("+ item?.completedNum +"/"+ item?.completeNum +")"
            }
            else->{
                title.text = item?.taskTitle
            }
        }

        // Renders the HTML markup in taskDetail instead of showing its tags as text.
        content.text = Html.fromHtml(item?.taskDetail)
        //特殊任务(抖音关注)
        if (item?.taskAlias == "douyin_attention") {
            // Each bind of this task issues the request. A null list marks the item completed (1);
            // otherwise the list is kept on the item in tiktokList.
            apiService().getAllTiktokLiveRoom().subscribeCallback(null, onError = null) {
                if (it.list == null) {
                    item?.completed = 1
                } else {
                    item?.tiktokList  = it.list
                }
            }
        }

        // Only 0 (gradient button, white "未完成") and 1 (flat grey "已完成") are styled; any other
        // value sets nothing here.
        when(item?.completed){
            0->{
                state.setTextColor(ContextCompat.getColor(context, R.color.white))
                state.text = "未完成"
                state.setStartColor(ContextCompat.getColor(context, R.color.task_item_start_color))
                state.setEndColor(ContextCompat.getColor(context, R.color.task_item_end_color))
            }
            1->{
                state.setTextColor(ContextCompat.getColor(context, R.color.color_cc))
                state.text = "已完成"
                state.setStartColor(ContextCompat.getColor(context, R.color.color_f7))
                state.setEndColor(ContextCompat.getColor(context, R.color.color_f7))
            }
        }

        // The completed value is read at tap time, so a completed task's button ignores taps.
        state.setOnSingleClickListener {
            when(item?.completed){
                0->{
                    onClickListener?.onTaskClick(item)
                }
            }
        }
    }

    fun setOnTaskClickListener(onClick: OnTaskClickListener){
        onClickListener = onClick
    }

    interface OnTaskClickListener{
        fun onTaskClick(item: TaskListBean?)
    }
}
