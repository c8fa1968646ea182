/*
 * Shows the signed-in user's invited team: a header with avatar and name, an upgrade progress bar,
 * and a tab pager with one list per member level. The optional trainee tab is added to the tab
 * list first. Then initView starts the invite-upgrade query. Only a successful response fills
 * peopleNumberMap, sets the progress labels and calls initTab. onConfigureTab and TabAdapter both
 * read tabs by position, so titles, counts and fragments stay aligned through that shared list and
 * map.
 */
package com.valtatix.biaoyin.ui.member.data

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.InviteUpgradeResponse
import com.valtatix.biaoyin.data.source.remote.MemberApi
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.CommonTabViewPagerActivity
import com.google.android.material.tabs.TabLayout

class UserManagerActivity : CommonTabViewPagerActivity() {

    companion object {
        private const val TAB_ANCHOR = "主播"
        private const val TAB_ANCHOR_PREPARE = "见习主播"
        private const val TAB_FANS = "粉丝"

        fun start(context: Context) {
            context.startActivity(Intent(context, UserManagerActivity::class.java))
        }
    }

    /**
     * Tab titles in display order. The same strings key peopleNumberMap and choose the fragment in
     * TabAdapter, so each title must stay unique.
     */
    private val tabs = mutableListOf(TAB_ANCHOR, TAB_FANS)
    /**
     * Member count per tab title, filled from the query response before the tabs are built.
     */
    private val peopleNumberMap = HashMap<String, Int>()

    override fun layout(): Int = R.layout.mx_activity_member_user_manager

    override fun useLazyTab(): Boolean = true

    override fun onInitViewBefore() {
        // Inserting at index 1 gives the order anchor, trainee, fans, which matches what
        // createFragment builds for each position.
        if (getUserManager().isSupportPrepareAnchor()) {
            tabs.add(1, TAB_ANCHOR_PREPARE)
        }
    }

    override fun canBack(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<ImageView>(R.id.user_manager_header_back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.common_tab_layout_line).visible()
        findViewById<TextView>(R.id.user_manager_level_remark).setOnClickListener {
            showLevelRemark()
        }
        findViewById<ImageView>(R.id.user_manager_fans_doubt).setOnClickListener {
            showFansDoubt()
        }
        getUserManager().user?.let {
            loadW200(it.avatar, findViewById(R.id.user_manager_cover), this)
            findViewById<TextView>(R.id.user_manager_name).text = it.nickName
        }
        // Tabs are built only on the success path of this query. On failure a toast is shown and
        // initTab is not reached here.
        queryUpgradeDetail()
    }

    private fun queryUpgradeDetail() {
        val userId = getUserManager().userId()
        MemberApi.get().queryInviteUpgradeDetail(userId, object : ApiCallback<InviteUpgradeResponse>() {
            override fun onSuccess(t: InviteUpgradeResponse?) {
                super.onSuccess(t)
                t?.let {
                    setupUpgradeUI(it)
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("查询详情失败：$msg")
            }
        })
    }

    private fun setupUpgradeUI(t: InviteUpgradeResponse) {
        // Stays 0 when the response has no level-10 entry, so the invited count and the progress
        // bar then start from zero.
        var zhuboNumber = 0
        t.levelCount?.forEach {
            // Levels 10, 11 and 1 map to the three tab titles; counts for any other level get a
            // title that no tab shows, so they never appear.
            val title = when(it.level) {
                10 -> {
                    zhuboNumber = it.count
                    TAB_ANCHOR
                }
                11 -> TAB_ANCHOR_PREPARE
                1 -> TAB_FANS
                else -> ""
            }
            peopleNumberMap[title] = it.count
        }
        // 成为经纪人所需邀请的主播总数
        val needZhubo = t.shortNumToBY + zhuboNumber
        findViewById<TextView>(R.id.user_manager_level_remark).text = "邀请${needZhubo}位主播即可成为经纪人"


        findViewById<TextView>(R.id.user_manager_level_current_label).text = "已邀请${zhuboNumber}位"
        findViewById<TextView>(R.id.user_manager_level_total_label).text = "还差${t.shortNumToBY}位升级"

        val progress = findViewById<ProgressBar>(R.id.user_manager_level_progress)
        // Example: shortNumToBY 3 and a level-10 count of 2 give needZhubo 5, labels of 2 invited
        // and 3 still needed, and a bar at 2 of 5.
        progress.max = needZhubo
        progress.progress = zhuboNumber

        // initTab runs after peopleNumberMap is filled, so onConfigureTab can append counts to the
        // titles.
        initTab()
        // More than four titles use auto mode; otherwise the tabs stay fixed.
        targetTabLayout().tabMode = if (tabs.size > 4) TabLayout.MODE_AUTO else TabLayout.MODE_FIXED
    }



    private fun showLevelRemark() {

    }

    private fun showFansDoubt() {
        showDialog("粉丝 只是暂时绑定在你下面如果TA从别人的链接购买了商品就会成为别人的专属粉丝，所以抓紧让他跟为你的专属粉丝吧",
            "粉丝说明")
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val key = tabs[position]
        val number = peopleNumberMap[key]
        // A count of 5 shows as the title followed by (5). A missing or zero count leaves the bare
        // title.
        tab.text = if (null != number && number > 0) "$key($number)" else key
    }

    override fun createViewPagerAdapter(): FragmentStateAdapter = TabAdapter(this)

    /**
     * Reads tabs directly, so the item count and each position's fragment follow that list.
     */
    private inner class TabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        private val fragments = HashMap<String, Fragment>()

        override fun getItemCount(): Int = tabs.size

        // A new fragment is built on each request and kept by tab title. The levels 10 and 11
        // passed here match the levels counted in setupUpgradeUI.
        override fun createFragment(position: Int): Fragment {
            val key = tabs[position]
            return when(key) {
                TAB_ANCHOR -> UserManagerAnchormanFragment.newInstance(10)
                TAB_ANCHOR_PREPARE -> UserManagerAnchormanFragment.newInstance(11)
                else -> UserManagerFansFragment()
            }.also {
                fragments[key] = it
            }
        }
    }
}
