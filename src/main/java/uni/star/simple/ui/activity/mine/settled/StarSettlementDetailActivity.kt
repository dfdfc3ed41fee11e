/*
 * Shows the audit state of one 星选入驻 submission, identified by the starGoodsId intent extra, and
 * offers the action that state allows. The id is read in initView and used by loadDetail from
 * initData, whose result is kept in bean and rendered by showStatus. The bottom button cancels a
 * pending submission or restarts the flow for a rejected one. Cancelling notifies the list screen
 * through LiveEventBus and closes this page.
 */
package uni.star.simple.ui.activity.mine.settled

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jeremyliao.liveeventbus.LiveEventBus
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.android.synthetic.main.activity_star_detail.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.XingStarBean
import uni.star.simple.util.LoginManager

//星选入驻详情
class StarSettlementDetailActivity : BaseActivity() {
    /**
     * Null until loadDetail succeeds; both click handlers do nothing while it is null.
     */
    var bean: XingStarBean?=null

    /**
     * Defaults to 0 when the extra is missing, and that 0 is then sent to both requests.
     */
    var starGoodsId=0
    override fun getLayoutId(): Int =uni.star.simple.R.layout.activity_star_detail

    override fun initImmersionBar(mImmersionBar: ImmersionBar) {
        super.initImmersionBar(mImmersionBar)
        mImmersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        loadDetail()
    }

    override fun initView(savedInstanceState: Bundle?) {
        starGoodsId=intent.getIntExtra("starGoodsId",0)
       // Status 1 cancels the submission; status 3 reopens StarOneActivity and closes this page;
       // status 2 and any other value do nothing.
       nextTv.setOnSingleClickListener {
           bean?.let {
               when(it.auditStatus){
                   1->{
                       cancelSave()
                   }3->{
                        startActivity(Intent(baseContext,StarOneActivity::class.java))
                        finish()
                }else->{}
               }
           }
        }
        detail.setOnSingleClickListener {
            bean?.let {

                startActivity(Intent(baseContext,StarDetailActivity::class.java).putExtra("item",it))

            }

        }
        ivBack.setOnSingleClickListener {
            finish()
        }
        // Default label for status 1; showStatus changes it only for status 3.
        nextTv.text="取消提交"
        nextTv.setTextColor(ContextCompat.getColor(baseContext,R.color.color_33))


    }

    private fun loadDetail(){
        apiService().getStarSaveDetail(starGoodsId).subscribeCallback(baseContext, dialog = getLoadingDialog(), onNext = {
            bean=it.data
            showStatus()
        })
    }

    private fun cancelSave(){
        // Sends the id as its decimal string in the body, for example 42 becomes "42", with the
        // JSON media type.
        apiService().getunStarSaveApi(starGoodsId.toString().toRequestBody(LoginManager.jsonMediaType)
            ).subscribeCallback(baseContext, dialog = getLoadingDialog(), onNext = {
            LiveEventBus.get<Any>("bus_key_refresh_xingstar_list").post(null)
            finish()
        })
    }

    /**
     * Status 2 hides the button. Values other than 1 to 3 leave the status views as laid out but
     * still fill in the goods image, name and text.
     */
    private fun showStatus(){
        bean?.let {
            when(it.auditStatus){
                1->{
                    statusImg.setImageResource(R.mipmap.examine_ing)
                    status.text="审核中"
                    titleTv.text="审核中"
                    desc.text="我们的工作人员正在加急审核请耐心等待哦~"
                    nextTv.visibility=View.VISIBLE
                }
                2->{
                    statusImg.setImageResource(R.mipmap.examine_success)
                    status.text="恭喜您！审核通过"
                    titleTv.text="审核通过"
                    desc.text="管理员加急上品中，请耐心等待！"
                    nextTv.visibility=View.GONE

                }
                3->{
                    statusImg.setImageResource(R.mipmap.examine_failure)
                    status.text="审核失败"
                    titleTv.text="审核失败"
                    desc.text="原因："

                    nextTv.visibility=View.VISIBLE
                    nextTv.text="重新提交"

                }
                else->{

                }
            }
            ImageLoader.loadRounded(it.goodsImage,image,5f)
            goodsNameTv.text=it.goodsName
            content.text=it.goodsAdvword
        }
    }
}
