/*
 * Hosts the app's main screen, where a bottom navigation bar swaps one fragment at a time into
 * R.id.main_container. At creation it picks the tourist or member menu with its matching listener,
 * selects the home tab and then any tab passed in the intent. It also runs the view model's start
 * tasks and an update check, then shows either an upgrade dialog or the home advertisement and any
 * pending banner. A message badge follows the unread count, and local broadcasts registered in
 * onCreate and unregistered in onDestroy can switch tabs or force a new login. Every tab change
 * goes through changeTab, which sets the selected item so the active listener decides which lazily
 * created fragment to show.
 */
package com.valtatix.biaoyin.arch.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.ActivityStack
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.app.upgrade.UpgradeFragment
import com.valtatix.biaoyin.app.upgrade.UpgradeManager
import com.valtatix.biaoyin.arch.base.AppViewBindingActivity
import com.valtatix.biaoyin.arch.home.HomeFragment
import com.valtatix.biaoyin.arch.member.HomeMemberFragment
import com.valtatix.biaoyin.arch.member.HomeMemberShopFragment
import com.valtatix.biaoyin.arch.member.OpenAnchorActivity
import com.valtatix.biaoyin.arch.message.HomeMessageFragment
import com.valtatix.biaoyin.arch.mine.HomeMineFragment
import com.valtatix.biaoyin.arch.vm.AppUpdateViewModel
import com.valtatix.biaoyin.data.REQUEST_CODE_PERMISSION_STORAGE
import com.valtatix.biaoyin.data.manager.MiaoXiBroadcast
import com.valtatix.biaoyin.data.manager.TaskManager
import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.databinding.ActivityMainBinding
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.longToast
import com.valtatix.biaoyin.extension.start
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.toggleBadge
import com.valtatix.biaoyin.extension.versionName
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.home.AdvertisementFragment
import com.valtatix.biaoyin.ui.live.LiveCreateActivity
import com.valtatix.biaoyin.ui.user.LoginActivity
import com.valtatix.biaoyin.util.DoubleClickExitHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import q.rorbin.badgeview.Badge

/**
 * Implements MemberPageSwitch, so its toUserPage and toShopPage can be called to open the member
 * tab on a chosen sub-page.
 */
class MainActivity : AppViewBindingActivity<ActivityMainBinding>(), MemberPageSwitch {

    private val vm by viewModels<MainViewModel>()

    private val appVm by viewModels<AppUpdateViewModel>()

    companion object {

        const val TAB_HOME = 0

        const val TAB_MEMBER = 1

        const val TAB_MESSAGE = 2

        const val TAB_MINE = 3

        private const val KEY_TAB = "tab"

        // Public and mutable pending banner, opened once by onNotUpgrade and then reset to null.
        var targetBanner: Banner? = null

        // tab defaults to TAB_HOME and is read in onCreate; for example start(context, tab =
        // TAB_MESSAGE) first selects home and then the message tab.
        fun start(context: Context, clearTop: Boolean = false, tab: Int = 0) {
            val intent = Intent(context, MainActivity::class.java)
            if (clearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            intent.putExtra(KEY_TAB, tab)
            context.startActivity(intent)
        }
    }

    /**
     * 消息Tab的位置
     *
     */
    private var messageTabIndex: Int = 1

    /**
     * 首页Fragment
     *
     */
    private var home: HomeFragment? = null

    /**
     * 用户个人信息
     *
     */
    private var memberUser: HomeMemberFragment? = null

    /**
     * 店铺信息
     *
     */
    private var memberShop: HomeMemberShopFragment? = null

    /**
     * 消息列表
     *
     */
    private var message: HomeMessageFragment? = null

    /**
     * 我的
     *
     */
    private var mine: HomeMineFragment? = null

    /**
     * 会员Tab当前页面：0用户，1店铺
     *
     */
    private var memberPage: Int = MemberPageSwitch.PAGE_USER

    /**
     * 双击退出应用
     *
     */
    private var doubleClickExitHelper: DoubleClickExitHelper? = null

    /**
     * 消息红点
     *
     */
    private var unreadMessageCountBadge: Badge? = null


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Before onCreate sets the helper, the safe call yields null and the key goes to the
        // default handling.
        return doubleClickExitHelper?.onKeyDown(keyCode) ?: super.onKeyDown(keyCode, event)
    }

    override fun createViewBinding() {
        viewBinding = ActivityMainBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both calls deliver their results through LiveData that is observed further down in this
        // method.
        vm.runAppStartTask()
        appVm.checkAppUpdate(appContext.versionName())
        doubleClickExitHelper = DoubleClickExitHelper(this)
        viewBinding?.apply {
            bottomNavigationView?.apply {
                // The menu chosen here decides the listener and the badge position: the message
                // item sits at index 1 in the tourist menu and at index 3 in the member menu.
                if (vm.um().isTourists()) {
                    //游客
                    visibleStartLiveMenu(visible = false)
                    inflateMenu(R.menu.bottom_nav_menu_tourists)
                    setOnNavigationItemSelectedListener(touristsMenuListener)
                    messageTabIndex = 1
                } else {
                    visibleStartLiveMenu(visible = true)
                    inflateMenu(R.menu.bottom_nav_menu)
                    setOnNavigationItemSelectedListener(memberMenuListener)
                    messageTabIndex = 3
                }
                // A null tint list stops the bar from tinting the icons, so they keep their own
                // colours.
                itemIconTintList = null
                // Home is selected first so some fragment is always shown; if the intent's tab
                // needs a login the user lacks, its listener returns false and home stays visible.
                changeTab(TAB_HOME)
                val tab = intent.getIntExtra(KEY_TAB, TAB_HOME)
                if (tab != TAB_HOME) {
                    changeTab(tab)
                }
            }
        }

        // A non-null result with hasUpdate shows the upgrade dialog; a null result or no update
        // goes on to the advertisement flow.
        appVm.appUpdateInfo.observe(this) {
            if (it != null && it.hasUpdate) {
                UpgradeFragment.newInstance(it).show(fm(), UpgradeFragment::class.java.simpleName)
            } else {
                onNotUpgrade()
            }
        }

        // Any change of the request state also runs onNotUpgrade, so the advertisement flow goes
        // ahead even when the update check does not produce an update.
        appVm.appUpdateInfo.state.observe(this) {
            onNotUpgrade()
        }

        // toggleBadge gets the previous badge and returns the one to keep, so it is stored for
        // reuse on the next count; any exception is ignored and the old badge stays.
        vm.unreadMessageNumber.observe(this) {
            try {
                unreadMessageCountBadge = viewBinding?.bottomNavigationView?.toggleBadge(
                    messageTabIndex,
                    it.toInt(),
                    unreadMessageCountBadge
                )
            } catch (e: Exception) {

            }
        }

        // Registered with the application context; the matching unregister happens in onDestroy.
        registerLocalEvent(appContext)
    }

    override fun onDestroy() {
        // The receiver is removed first, so no broadcast can reach this activity while it is being
        // torn down.
        unregisterLocalEvent()
        vm.destroy()
        viewBinding?.apply {
            bottomNavigationView?.setOnNavigationItemSelectedListener(null)
        }
        super.onDestroy()
    }

    /**
     * super is not called, so no view or fragment state is written to outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存状态
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // After any restore the screen falls back to the home tab.
        changeTab(TAB_HOME)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSION_STORAGE) {
            // all on an empty array is true, so an empty grant result also starts the download.
            if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                UpgradeManager.get().downloadFile(this)
            } else {
                toast(R.string.hint_permission_download_file)
            }
        }
    }

    /**
     * Registers the advertisement observer before asking for the data, so the result of the query
     * is always delivered.
     */
    private fun onNotUpgrade() {
        vm.homeAdvertisement.observe(this) {
            // Only the first configured item is shown; a null result or an empty list shows no
            // advertisement.
            if (it != null && !it.indexCustomConfigContentVOS.isNullOrEmpty()) {
                AdvertisementFragment.start(
                    fm(),
                    it.indexCustomConfigContentVOS[0]
                )
            }
        }
        vm.queryHomeAdvertisement()
        targetBanner?.apply {
            Banner.start(
                activity = this@MainActivity,
                skipType = skipType,
                skipValue = skipValue
            )
            // Clearing the banner after opening it makes it open only once.
            targetBanner = null
        }
        // Clearing the upgrade folder runs off the main thread.
        taskOnIO { TaskManager.get().clearUpgradeDir() }
    }

    /**
     * 显示开播Menu
     *
     * @param visible
     */
    private fun visibleStartLiveMenu(visible: Boolean) {
        // When shown, the start-live button opens startLive; when hidden, its click listener is
        // removed as well.
        viewBinding?.apply {
            startLiveMenu?.apply {
                if (visible) {
                    visible()
                    setOnClickListener { startLive() }
                } else {
                    gone()
                    setOnClickListener(null)
                }
            }
        }
    }

    private fun changeTab(tab: Int) {
        // Values outside the four constants go to home, so changeTab(7) selects
        // R.id.home_navigation_home.
        val id = when (tab) {
            TAB_HOME -> R.id.home_navigation_home
            TAB_MEMBER -> R.id.home_navigation_member
            TAB_MESSAGE -> R.id.home_navigation_message
            TAB_MINE -> R.id.home_navigation_mine
            else -> R.id.home_navigation_home
        }
        // Setting the selected item calls the active listener, which may refuse the change, for
        // example when login is required.
        viewBinding?.bottomNavigationView?.selectedItemId = id
    }

    /**
     * 开始直播
     *
     */
    private fun startLive() {
        // The order matters: login first, then tourists are turned away with a toast, then
        // prepare-anchor users go to the anchor sign-up screen, and only the rest may create a
        // live session.
        if (!checkLogin()) {
            return
        }
        when {
            vm.um().isTourists() -> {
                longToast("您还未开通会员")
                return
            }
            vm.um().isPrepareAnchor() -> {
                start(OpenAnchorActivity::class.java)
            }
            else -> {
                LiveCreateActivity.start(this)
            }
        }
    }

    /**
     * 检测是否已经登陆
     *
     * @return true已登陆，false未登陆
     */
    private fun checkLogin(): Boolean {
        // A false result has already opened the login screen, so callers only need to return.
        return if (vm.isLogin()) {
            true
        } else {
            LoginActivity.start(this)
            false
        }
    }

    override fun toUserPage() {
        // memberPage is set before the tab changes, because the member listener reads it to choose
        // which fragment to show.
        memberPage = MemberPageSwitch.PAGE_USER
        changeTab(TAB_MEMBER)
    }

    override fun toShopPage() {
        memberPage = MemberPageSwitch.PAGE_SHOP
        changeTab(TAB_MEMBER)
    }

    /**
     * 打开首页tab
     *
     * @param clearTop
     */
    private fun openHomeTab(clearTop: Boolean = true) {
        changeTab(TAB_HOME)
        if (clearTop) {
            // With clearTop, every activity in ActivityStack except this class is finished,
            // leaving the main screen on top.
            ActivityStack.get().finishActivityExcept(MainActivity::class.java)
        }
    }

    /**
     * 店铺认证完成
     *
     */
    private fun onShopCertificationFinish() {
        // A finished shop certification logs the user out and asks for a new login with this
        // message.
        App.exitAndLogin("身份已变更，请您重新登录")
    }

    /**
     * 订阅本地事件
     *
     */
    private var broadcast: LocalBroadcastManager? = null

    private fun registerLocalEvent(context: Context) {
        broadcast = MiaoXiBroadcast.get(context)
        val filter = IntentFilter()
        filter.addAction(MiaoXiBroadcast.ACTION_SHOP_CERTIFICATION_FINISH)
        filter.addAction(MiaoXiBroadcast.ACTION_OPEN_SUPPLIER_SHOP)
        filter.addAction(MiaoXiBroadcast.ACTION_VIEW_OTHER_LIVE)
        filter.addAction(MiaoXiBroadcast.ACTION_OPEN_HOME_TAB)
        broadcast?.registerReceiver(localEvent, filter)
    }

    private fun unregisterLocalEvent() {
        broadcast?.unregisterReceiver(localEvent)
    }

    private val localEvent = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts that arrive after the activity is destroyed are dropped.
            if (isDestroy()) {
                return
            }
            intent?.apply {
                when (action) {
                    MiaoXiBroadcast.ACTION_SHOP_CERTIFICATION_FINISH -> {
                        onShopCertificationFinish()
                    }
                    // Viewing another live session and an explicit home request both open the home
                    // tab and close the other activities.
                    MiaoXiBroadcast.ACTION_VIEW_OTHER_LIVE -> {
                        openHomeTab()
                    }
                    MiaoXiBroadcast.ACTION_OPEN_HOME_TAB -> {
                        openHomeTab()
                    }
                    // The supplier-shop event opens the member tab on its shop page.
                    MiaoXiBroadcast.ACTION_OPEN_SUPPLIER_SHOP -> {
                        toShopPage()
                    }
                }
            }
        }
    }

    /**
     * In tourist mode, home opens at once, while message and mine need a login; any other item,
     * member included, falls through and is refused.
     */
    private val touristsMenuListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.home_navigation_home -> {
                    // Fragments are created on first selection and reused afterwards, so switching
                    // back keeps the same instance.
                    if (home == null) {
                        home = HomeFragment()
                    }
                    changeFragment(R.id.main_container, home!!)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.home_navigation_message -> {
                    if (checkLogin()) {
                        if (message == null) {
                            message = HomeMessageFragment()
                        }
                        changeFragment(R.id.main_container, message!!)
                        return@OnNavigationItemSelectedListener true
                    }
                }
                R.id.home_navigation_mine -> {
                    if (checkLogin()) {
                        if (mine == null) {
                            mine = HomeMineFragment()
                        }
                        changeFragment(R.id.main_container, mine!!)
                        return@OnNavigationItemSelectedListener true
                    }
                }
            }
            // Returning false tells the bar not to mark the tapped item as selected, so the
            // previous tab stays highlighted.
            return@OnNavigationItemSelectedListener false
        }

    /**
     * In member mode, every tab except home needs a login, and the member tab shows either the
     * user or the shop fragment according to memberPage.
     */
    private val memberMenuListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.home_navigation_home -> {
                    if (home == null) {
                        home = HomeFragment()
                    }
                    changeFragment(R.id.main_container, home!!)
                    return@OnNavigationItemSelectedListener true
                }
                R.id.home_navigation_member -> {
                    if (checkLogin()) {
                        if (memberUser == null) {
                            memberUser = HomeMemberFragment()
                        }
                        // The shop fragment is created only when the shop page is asked for; for
                        // example, a first toShopPage creates both member fragments and shows the
                        // shop one.
                        if (memberShop == null && memberPage == MemberPageSwitch.PAGE_SHOP) {
                            memberShop = HomeMemberShopFragment()
                        }
                        changeFragment(
                            R.id.main_container,
                            if (memberPage == MemberPageSwitch.PAGE_USER) memberUser!! else memberShop!!
                        )
                        return@OnNavigationItemSelectedListener true
                    }
                }
                R.id.home_navigation_message -> {
                    if (checkLogin()) {
                        if (message == null) {
                            message = HomeMessageFragment()
                        }
                        changeFragment(R.id.main_container, message!!)
                        return@OnNavigationItemSelectedListener true
                    }
                }
                R.id.home_navigation_mine -> {
                    if (checkLogin()) {
                        if (mine == null) {
                            mine = HomeMineFragment()
                        }
                        changeFragment(R.id.main_container, mine!!)
                        return@OnNavigationItemSelectedListener true
                    }
                }
            }
            return@OnNavigationItemSelectedListener false
        }
}
