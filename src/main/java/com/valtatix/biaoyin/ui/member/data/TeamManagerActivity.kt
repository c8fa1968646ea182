/*
 * Shows a team screen with one tab per member level, each tab holding a TeamManagerFragment for
 * that level and the current user. initView builds the tab name list from userManager flags and
 * then queries invite counts. A response with a body fills the header counts and peopleNumberMap,
 * after which initTab builds the tabs and onConfigureTab adds a count to each label. The level
 * codes are mapped to tab names in two places, setupTabUI and createFragmentWithName, so the two
 * mappings must stay in step.
 */
package com.valtatix.biaoyin.ui.member.data

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.InviteUpgradeResponse
import com.valtatix.biaoyin.data.source.remote.MemberApi
import com.valtatix.biaoyin.ui.common.CommonTabViewPagerActivity
import com.google.android.material.tabs.TabLayout

class TeamManagerActivity : CommonTabViewPagerActivity() {

    companion object {

        const val TAB_AGENT = "经纪人"
        const val TAB_ANCHOR = "主播"
        const val TAB_ANCHOR_PREPARE = "见习主播"
        const val TAB_FANS = "粉丝"
        const val TAB_MCN = "MCN机构"

        fun start(context: Context) {
            context.startActivity(Intent(context, TeamManagerActivity::class.java))
        }
    }

    private val tabs = ArrayList<String>()
    private val peopleNumberMap = HashMap<String, Int>()

    /**
     * Read once when the activity object is built, and used for both the count query and every
     * tab's fragment.
     */
    private val userId: Long = userManager.userId()

    override fun createViewPagerAdapter(): FragmentStateAdapter = TabAdapter(this)

    override fun layout(): Int = R.layout.mx_activity_member_team_manager

    /**
     * The header's own back view finishes the activity instead.
     */
    override fun canBack(): Boolean = false

    override fun useLazyTab(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Starts in auto mode; setupTabUI picks the final mode once the tab count is known.
        targetTabLayout().tabMode = TabLayout.MODE_AUTO

        if (userManager.isMCN()) { // 先判断是否是MCN
            tabs.addAll(listOf(
                TAB_MCN,
                TAB_AGENT,
                TAB_ANCHOR,
                TAB_FANS
            ))
        } else {
            tabs.addAll(listOf(
                TAB_AGENT,
                TAB_ANCHOR,
                TAB_FANS
            ))
        }

        if (userManager.isSupportPrepareAnchor()) {
            // The trainee tab goes just before fans, which is always last: agent, anchor, fans
            // becomes agent, anchor, trainee, fans.
            tabs.add(tabs.size - 1, TAB_ANCHOR_PREPARE)
        }

        findViewById<ImageView>(R.id.team_manager_header_back).setOnClickListener { finish() }

        // In this class initTab runs only from setupTabUI, so the tabs appear only after a
        // successful response with a body.
        queryInviteCountDetail()
    }

    private fun queryInviteCountDetail() {
        MemberApi.get().queryInviteUpgradeDetail(this.userId, object : ApiCallback<InviteUpgradeResponse>() {
            override fun onSuccess(t: InviteUpgradeResponse?) {
                super.onSuccess(t)
                t?.let { setupTabUI(it) }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("查询详情失败：$msg")
            }
        })
    }

    private fun setupTabUI(t: InviteUpgradeResponse) {
        findViewById<TextView>(R.id.team_manager_header_invite_size).text = t.totalDirectNum.toString()
        findViewById<TextView>(R.id.team_manager_header_other_size).text = t.otherCount.toString()

        peopleNumberMap.clear()
        // A null levelCount leaves the map empty and every label plain; unknown levels all land
        // under the empty key, and a repeated level keeps its last count.
        t.levelCount?.forEach {
            val name = when (it.level) {
                30 -> TAB_MCN
                10 -> TAB_ANCHOR
                11 -> TAB_ANCHOR_PREPARE
                20 -> TAB_AGENT
                1 -> TAB_FANS
                else -> ""
            }
            peopleNumberMap[name] = it.count
        }

        initTab()
        // Five tabs, as for an MCN user with trainees, scroll in auto mode; four or fewer are laid
        // out fixed.
        targetTabLayout().tabMode = if (tabs.size > 4) TabLayout.MODE_AUTO else TabLayout.MODE_FIXED
    }

    /**
     * A missing or zero count shows the bare name; a count of 3 for anchors shows 主播(3).
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val name = tabs[position]
        val size = peopleNumberMap[name]
        tab.text = if (size != null && size > 0) {
            name + "(" + size + ")"
        } else {
            name
        }
    }

    /**
     * Inner so that it reads the activity's current tabs and userId.
     */
    private inner class TabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        /**
         * The most recently created fragment for each tab name is kept here by name.
         */
        private val fragments = HashMap<String, Fragment>()

        override fun getItemCount(): Int = tabs.size

        override fun createFragment(position: Int): Fragment {
            val name = tabs[position]
            val fragment = createFragmentWithName(name)
            fragments[name] = fragment
            return fragment
        }

        private fun createFragmentWithName(name: String): Fragment {
            // Any name not matched here, including the fans tab, gets level 1.
            val level = when (name) {
                TAB_MCN -> 30
                TAB_AGENT -> 20
                TAB_ANCHOR -> 10
                TAB_ANCHOR_PREPARE -> 11
                else -> 1
            }
            return TeamManagerFragment.newInstance(level, userId)
        }
    }
}
