/*
 * Shows a member's short-video reward statistics and reward-period status. Each onResume fetches a
 * VideoProfitBean and stores it in profitBean, and refreshProfitViews then fills three rows of
 * counts and amounts. It then picks which panel to show from vitiktokdataStatus, and bindLevelTip
 * sets the period text and button from levelType. The click handlers set in initView read the same
 * profitBean, so they act only after a load has succeeded.
 */
package uni.star.simple.ui.activity.mine.profit

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import uni.star.simple.R
import uni.star.simple.dialog.TipDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.VideoProfitBean
import uni.star.simple.ui.activity.mine.grade.MemberUpgradeActivity
import uni.star.simple.ui.activity.mine.invitation.InvitationActivity
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils
import uni.star.simple.weight.CommonShapeButton

class VideoProfitFragment : BaseFragment() {
    /**
     * Null until the first getVideoawardtime callback runs; shared by the renewal click handler,
     * refreshProfitViews and bindLevelTip.
     */
    var profitBean: VideoProfitBean? = null

    override fun getLayoutId(): Int =
        R.layout.fragment_video_profit

    override fun initView() {
        requireView().findViewById<CommonShapeButton>(R.id.bindDouyinTv).setOnSingleClickListener {

            // If the app with this package id is missing, the user is sent to the app market for
            // it and no member request is made.
            if (!AppUtils.isAppInstalled(context, "com.xb.wxj.dev.videoedit")) {
                AppUtils.openMarket(context, "com.xb.wxj.dev.videoedit")
                return@setOnSingleClickListener
            }
            apiService().getMember().subscribeCallback(context) {
                // Kotlin's nullable toString turns a missing member or memberId into the text
                // "null" rather than throwing.
                AppUtils.openUserAuth(context, it.data?.memberId.toString())
            }

        }

        requireView().findViewById<TextView>(R.id.renewalTv).setOnSingleClickListener {
            // A tap before any data has loaded is ignored.
            val bean = profitBean ?: return@setOnSingleClickListener
            when (bean.levelType) {
                // Levels 4, 1 and 2 all show the same two-button dialog whose confirm action opens
                // InvitationActivity; level 2 differs only in the message wording.
                4 -> {
                    TipDialog(
                        requireActivity(), "提示", "邀请一位直邀粉丝升级为星钻可延长30天百亿短视频补贴权益，可累加！",
                        "取消", "邀请好友"
                    ) {
                        startActivity(
                            Intent(
                                requireContext(), InvitationActivity::class.java
                            )
                        )
                    }.show()
                }
                1 -> {
                    TipDialog(
                        requireActivity(), "提示", "邀请一位直邀粉丝升级为星钻可延长30天百亿短视频补贴权益，可累加！",
                        "取消", "邀请好友"
                    ) {
                        startActivity(
                            Intent(
                                requireContext(), InvitationActivity::class.java
                            )
                        )
                    }.show()
                }
                2 -> {
                    TipDialog(
                        requireActivity(), "提示", "邀请一位粉丝升级为星钻可延长30天百亿短视频补贴权益，可累加！",
                        "取消", "邀请好友"
                    ) {
                        startActivity(
                            Intent(
                                requireContext(), InvitationActivity::class.java
                            )
                        )
                    }.show()
                }
                // Level 3 goes straight to the upgrade screen without a dialog; any other level
                // does nothing.
                3 -> {
                    startActivity(Intent(requireContext(), MemberUpgradeActivity::class.java))
                }
                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the screen refreshes after returning from the invitation,
        // upgrade or authorization flows.
        apiService().getVideoawardtime().subscribeCallback(context) {
            profitBean = it.data
            refreshProfitViews()
        }
    }

    private fun refreshProfitViews() {
        // Returns without touching the views when the response had no data.
        val bean = profitBean ?: return
        // The first row shows overall released and qualified counts, the second today's and
        // yesterday's, and the third the current month's; each amount is prefixed with a yuan
        // sign.
        requireView().findViewById<TextView>(R.id.laseMonthProfitTv).text =
            bean.releaseVideoCount
        requireView().findViewById<TextView>(R.id.monthArrivalProfitTv).text =
            bean.qualifiedVideoCount//合格视频
        requireView().findViewById<TextView>(R.id.monthestimateProfitTv).text =
            "¥${bean.lgAvAmount}"

        requireView().findViewById<TextView>(R.id.todayUploadNumTv).text =
            bean.toDayReleaseVideoCount
        requireView().findViewById<TextView>(R.id.yesterdayNumTv).text =
            bean.yesterdayQualifiedVideoCount
        requireView().findViewById<TextView>(R.id.yesterdayProfitTv).text =
            "¥${bean.yesterdayLgAvAmount}"

        requireView().findViewById<TextView>(R.id.orderNumMonthTv).text =
            bean.currMonthReleaseVideoCount
        requireView().findViewById<TextView>(R.id.monthVideoTv).text =
            bean.currMonthQualifiedVideoCount
        requireView().findViewById<TextView>(R.id.monthProfitTv).text =
            "¥${bean.currMonthLgAvAmount}"


        // Both panels are hidden first so that at most one ends up visible, and neither shows for
        // an unknown status.
        requireView().findViewById<ConstraintLayout>(R.id.bindLayout).visibility = View.GONE
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = View.GONE
        when (bean.vitiktokdataStatus) {
            0 -> {
                bindLevelTip()
                requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).visibility =
                    View.VISIBLE
            }
            // Because bindLevelTip runs after these assignments, it replaces these texts for any
            // level whose branch sets timeTip, renewalTv or timeTv.
            1 -> {//授权过期
                requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.timeTip).text =
                    "抖音授权过期"
                requireView().findViewById<TextView>(R.id.renewalTv).text =
                    "重新授权"
                requireView().findViewById<TextView>(R.id.timeTv).text =
                    ""
                bindLevelTip()
            }
            2 -> {
                bindLevelTip()
                requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).visibility =
                    View.VISIBLE
            }
            // Status 3 shows the bind layout instead of the scroll view.
            3 -> {
                bindLevelTip()
                requireView().findViewById<ConstraintLayout>(R.id.bindLayout).visibility =
                    View.VISIBLE
            }
            else -> {}
        }

    }

    private fun bindLevelTip() {
        // Restores visibility that an earlier refresh with a different level may have hidden; the
        // level branches below then hide what they do not need.
        requireView().findViewById<TextView>(R.id.timeTv).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.renewalTv).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.topLayout).visibility = View.VISIBLE
        when (profitBean?.levelType) {
            1 -> {
                requireView().findViewById<TextView>(R.id.timeTip).text =
                    "权益有效时间"
                requireView().findViewById<TextView>(R.id.renewalTv).text =
                    "我要续期"
                // The non-null assertion throws if a level-1 response has no end time.
                val awardendTime = profitBean?.awardendTime!!
                // awardendTime is in seconds
                val left = awardendTime - System.currentTimeMillis() / 1000
                requireView().findViewById<TextView>(R.id.timeTv).text =
                    "剩余${(left / 86400).toInt()}天(${
                        DateUtils.formatDateOnly(
                            profitBean?.awardendTime.toString()
                        )
                    })"

                // At level 1 the renewal button is hidden even though its text was just set.
                requireView().findViewById<TextView>(R.id.renewalTv).visibility = View.GONE

            }
            // Level 2 leaves only the ended message, with no time text and no button.
            2 -> {
                requireView().findViewById<TextView>(R.id.timeTip).text =
                    "活动已结束"
                requireView().findViewById<TextView>(R.id.timeTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.renewalTv).visibility = View.GONE
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.timeTip).text =
                    "您还不是星钻会员"
                requireView().findViewById<TextView>(R.id.renewalTv).text =
                    "我要升级"
                requireView().findViewById<TextView>(R.id.timeTv).text =
                    "累计损失奖励¥${profitBean?.lossAmount}元"
                // Levels 3 and 4 hide topLayout; level 3 shows the accumulated lost amount and an
                // upgrade button.
                requireView().findViewById<ConstraintLayout>(R.id.topLayout).visibility = View.GONE
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.timeTip).text =
                    "暂未开通权益，请前往开通权益！"
                requireView().findViewById<TextView>(R.id.renewalTv).text =
                    "开通权益"
                requireView().findViewById<TextView>(R.id.timeTv).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.topLayout).visibility = View.GONE
            }

        }
    }

    /**
     * Only calls the base class; profitBean is kept and is replaced by the next onResume load.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
