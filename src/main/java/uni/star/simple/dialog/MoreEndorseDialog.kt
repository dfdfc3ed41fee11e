/*
 * Shows a bottom sheet titled with a fixed string that lists endorse members in a RecyclerView.
 * The dialog registers itself as the adapter's item click listener and routes each click, by type,
 * to one of two activities. The dialog stays open after it starts either activity.
 */
package uni.star.simple.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.ui.BaseDialog
import org.jetbrains.anko.internals.AnkoInternals
import uni.star.simple.R
import uni.star.simple.net.bean.EndorseMembersBean
import uni.star.simple.ui.activity.daiyan.DaiyanInviteActivity
import uni.star.simple.ui.activity.daiyan.SpokesmanActivity
import uni.star.simple.ui.adapter.MoreDaiyanAdapter

/**
 * endorseList may be null and is handed to the adapter's setList unchanged.
 */
class MoreEndorseDialog constructor(context: Context,private val endorseList: List<EndorseMembersBean>?) : BaseDialog(context, R.style.BottomStyleDialog), MoreDaiyanAdapter.OnItemClickListener {
    private val adapterLazy by lazy { MoreDaiyanAdapter() }

    /**
     * Type 1 passes memberId as a String; a null item or id becomes the text "null". Type 2 passes
     * type 1 and the item's id. Any other type is ignored.
     */
    override fun onItemClick(type: Int, item: EndorseMembersBean?) {
        when(type){
            1->{
                AnkoInternals.internalStartActivity(context, SpokesmanActivity::class.java, arrayOf("memberId" to item?.memberId.toString()))
            }
            2->{
                AnkoInternals.internalStartActivity(context, DaiyanInviteActivity::class.java, arrayOf("type" to 1 ,"endorsId" to item?.id))
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_more_pt)
        window?.let {
            with(it.attributes) {
                dimAmount = 0.7f
                width = WindowManager.LayoutParams.MATCH_PARENT
                height=WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM  //底部弹出
            }
        }
        findViewById<TextView>(R.id.ptTitleTv).text="更多代言"
        findViewById<RecyclerView>(R.id.recyclerview).let {
            it.layoutManager= LinearLayoutManager(context)
            it.adapter = adapterLazy
        }
        // The listener and the list are set after the adapter is attached to the RecyclerView, so
        // the rows bind as soon as the data is given.
        adapterLazy.let {
            it.setOnItemClickListener(this)
            it.setList(endorseList)
        }
    }
}
