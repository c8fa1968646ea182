/*
 * Bottom dialog for adding commodities to a live, with two tabs: the platform catalogue and the
 * user's own shop. start() sets live and the dismiss listener as plain fields and then shows the
 * dialog. So live is only present on instances created through start. onAttach keeps the host
 * activity for the pager adapter. onViewCreated either dismisses, when there is no live, or wires
 * the tab layout and ViewPager2. The adapter then serves one LiveCommodityShelfItemFragment per
 * tab, and the tab titles from onConfigureTab match its positions.
 */
package com.valtatix.biaoyin.ui.live.shelf

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.ui.common.CommonTabViewPagerDialogFragment
import com.google.android.material.tabs.TabLayout

/**
 * 直播带货
 */
class LiveCommodityShelfFragment : CommonTabViewPagerDialogFragment() {

    private lateinit var act: FragmentActivity
    private var listener: DialogInterface.OnDismissListener? = null
    var live: Live? = null

    companion object {
        fun start(
            fm: FragmentManager, live: Live, listener: DialogInterface.OnDismissListener? = null
        ) {
            LiveCommodityShelfFragment().also {
                it.live = live
                it.listener = listener
                it.show(fm, LiveCommodityShelfFragment::class.java.simpleName)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a FragmentActivity, otherwise this cast throws.
        act = context as FragmentActivity
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val tabText: String = when (position) {
            // Position 0 joins the configured app name with "平台". Every other position is labelled
            // "我的商城".
            0 -> "${App.config().app()}平台"
            else -> "我的商城"
        }
        tab.text = tabText
    }

    override fun createViewPagerAdapter(): FragmentStateAdapter {
        return TabAdapter(act)
    }

    override fun customWindow(params: WindowManager.LayoutParams) {
        params.gravity = Gravity.BOTTOM
        params.width = calculateDialogWidth()
        // The constant is the subject, so each branch compares the current orientation against
        // portrait. In portrait the height is three fifths of App.height, for example 2000 gives
        // 1200. Any other orientation wraps its content.
        params.height = when (Configuration.ORIENTATION_PORTRAIT) {
            getAppContext().resources.configuration.orientation -> App.height * 3 / 5
            else -> WindowManager.LayoutParams.WRAP_CONTENT
        }
        params.dimAmount = .3f
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter dereferences live with !!, so without a live the dialog closes instead of
        // building its pages.
        if (live == null) {
            dismiss()
        } else {
            initTabViewPager(
                requireView().findViewById<TabLayout>(R.id.live_commodity_shelf_tab),
                requireView().findViewById<ViewPager2>(R.id.live_commodity_shelf_vp),
            )
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The caller's listener runs after the dialog's own dismissal handling.
        listener?.onDismiss(dialog)
    }

    override fun layout(): Int = R.layout.mx_dialog_live_commodity_shelf

    /**
     * Tab适配器
     */
    inner class TabAdapter(activity: FragmentActivity) : FragmentStateAdapter(this@LiveCommodityShelfFragment) {
        /**
         * lazy means each adapter creates each page fragment only once and returns that same
         * instance again. The !! relies on onViewCreated having already checked live.
         */
        private val platform by lazy { LiveCommodityShelfItemFragment.newInstance(live!!, true) }
        private val supplier by lazy { LiveCommodityShelfItemFragment.newInstance(live!!, false) }

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                // Position 1 is the own-shop page (isPlatform false). Position 0, and any other
                // position, gets the platform page.
                1 -> supplier
                else -> platform
            }
        }

        override fun getItemCount(): Int {
            // Two pages, matching the two tab titles.
            return 2
        }
    }
}
