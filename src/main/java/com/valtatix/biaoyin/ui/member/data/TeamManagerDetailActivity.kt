/*
 * Shows one member's team split into level tabs, each holding a paged list fragment. start packs
 * the invite id, level and prepare-anchor flag into the intent, and onInitViewBefore reads them
 * back. initView then requests per-level counts, and only a successful response builds the tab
 * list and the pager. The counts map and the tab list are shared with onConfigureTab, which labels
 * each tab with its count, and with TabAdapter, which turns each tab name back into a level for
 * its fragment. A failed request only shows a toast, so the screen stays without tabs.
 */
package com.valtatix.biaoyin.ui.member.data

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.InviteUpgradeResponse
import com.valtatix.biaoyin.data.source.remote.MemberApi
import com.valtatix.biaoyin.ui.common.CommonTabViewPagerActivity
import com.valtatix.biaoyin.ui.user.UserManager
import com.google.android.material.tabs.TabLayout

class TeamManagerDetailActivity : CommonTabViewPagerActivity() {

    /**
     * 10 主播； 20 经纪人； 30 MCN机构；
     */
    private var level = 0

    /**
     * The member whose team is shown; it is sent to the count request and to every tab fragment.
     */
    private var frdInviteId = 0L
    private var isSupportPrepareAnchor = false

    companion object {
        private const val KEY_LEVEL = "level"
        private const val KEY_INVITE_ID = "frdInviteId"
        private const val KEY_IS_SUPPORT_PREPARE_ANCHOR = "isSupportPrepareAnchor"

        fun start(
            context: Context,
            frdInviteId: Long,
            level: Int,
            isSupportPrepareAnchor: Boolean
        ) {
            val intent = Intent(context, TeamManagerDetailActivity::class.java).apply {
                putExtra(KEY_INVITE_ID, frdInviteId)
                putExtra(KEY_LEVEL, level)
                putExtra(KEY_IS_SUPPORT_PREPARE_ANCHOR, isSupportPrepareAnchor)
            }
            context.startActivity(intent)
        }
    }

    override fun layout(): Int = R.layout.mx_activity_member_team_manager_detail

    override fun onInitViewBefore() {
        // Missing extras fall back to 0, 0 and false.
        level = intent.getIntExtra(KEY_LEVEL, 0)
        frdInviteId = intent.getLongExtra(KEY_INVITE_ID, 0)
        isSupportPrepareAnchor = intent.getBooleanExtra(KEY_IS_SUPPORT_PREPARE_ANCHOR, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setHeaderBackground(R.color.black)
        // Auto for now; setupTabUI switches to fixed when four or fewer tabs remain.
        targetTabLayout().tabMode = TabLayout.MODE_AUTO

        queryInviteCountDetail()
    }

    private fun queryInviteCountDetail() {
        MemberApi.get()
            .queryInviteUpgradeDetail(frdInviteId, object : ApiCallback<InviteUpgradeResponse>() {
                override fun onSuccess(t: InviteUpgradeResponse?) {
                    super.onSuccess(t)
                    // A null body leaves the screen with no tabs.
                    t?.let { setupTabUI(it) }
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    toast("查询详情失败：$msg")
                }
            })
    }

    private val peopleNumberMap = HashMap<String, Int>()

    private fun setupTabUI(t: InviteUpgradeResponse) {
        // Each returned level code is mapped to its tab label. A repeated code keeps the last
        // count. Every unknown code collapses onto the empty key, which matches no tab.
        peopleNumberMap.clear()
        t.levelCount?.forEach {
            peopleNumberMap[when (it.level) {
                30 -> "MCN机构"
                20 -> "经纪人"
                10 -> "主播"
                11 -> "见习主播"
                1 -> "粉丝"
                else -> ""
            }] = it.count
        }

        // Starts from all five tabs in display order and removes the ones this member may not see.
        // MCN is removed below USER_LEVEL_MCN, agent below USER_LEVEL_AGENT, and trainee anchor
        // unless the flag is set. For example, a level under both thresholds with the flag false
        // keeps only the anchor and fans tabs.
        tabs.addAll(arrayOf("MCN机构", "经纪人", "主播", "见习主播", "粉丝"))
        if (this.level < UserManager.USER_LEVEL_MCN) tabs.remove("MCN机构")
        if (this.level < UserManager.USER_LEVEL_AGENT) tabs.remove("经纪人")
        if (!isSupportPrepareAnchor) tabs.remove("见习主播")

        // Called only after tabs and the counts are filled, because the pager's item count reads
        // tabs and onConfigureTab reads the counts.
        initTab()

        // Five tabs scroll; four or fewer share the width.
        targetTabLayout().tabMode =
            if (tabs.size > 4) TabLayout.MODE_AUTO
            else TabLayout.MODE_FIXED
    }

    override fun title(): String = "团队管理"

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val name = tabs[position]
        val num = peopleNumberMap[name]
        // A count of 3 gives a label such as 主播(3); a missing or zero count shows the bare name.
        tab.text = if (null != num && num > 0) "$name($num)" else name
    }

    /**
     * Tab names in display order. The same strings key peopleNumberMap and choose the fragment
     * level in TabAdapter, so all three places must use identical text.
     */
    private val tabs: MutableList<String> = mutableListOf()

    override fun createViewPagerAdapter(): FragmentStateAdapter = TabAdapter(this)


    override fun useLazyTab(): Boolean = true

    private inner class TabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        /**
         * The most recently created fragment for each tab name is kept here by name.
         */
        private val fragments = HashMap<String, Fragment>()

        override fun getItemCount(): Int = tabs.size

        override fun createFragment(position: Int): Fragment {
            val name = tabs[position]
            return createFragmentWithName(name).also {
                fragments[name] = it
            }
        }

        private fun createFragmentWithName(name: String): Fragment {
            // This is the reverse of the mapping in setupTabUI; any name not listed falls back to
            // the fans code 1.
            val anchorLevel = when (name) {
                "MCN机构" -> 30
                "经纪人" -> 20
                "主播" -> 10
                "见习主播" -> 11
                "粉丝" -> 1
                else -> 1
            }
            return TeamManagerDetailFragment.newInstance(anchorLevel, frdInviteId)
        }
    }
}
