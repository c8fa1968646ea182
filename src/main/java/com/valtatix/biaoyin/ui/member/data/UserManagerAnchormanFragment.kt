/*
 * Lists the subordinates of one member level, page by page, for a tab of UserManagerActivity. The
 * level comes from the fragment arguments set by newInstance. It is passed both to the list
 * adapter and to each queryByLevel request.
 */
package com.valtatix.biaoyin.ui.member.data

import android.view.View
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.Subordinate
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.MemberApi
import com.valtatix.biaoyin.extension.addIntArgument
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.getIntArgument
import com.valtatix.biaoyin.ui.common.CommonListFragment

class UserManagerAnchormanFragment : CommonListFragment() {

    companion object {
        private const val KEY_LEVEL = "level"
        fun newInstance(level: Int): UserManagerAnchormanFragment = UserManagerAnchormanFragment().apply {
            addIntArgument(KEY_LEVEL, level)
        }
    }

    private var level = 10
    /**
     * Lazy, so the adapter takes level at first access. If it were touched before
     * onInitViewBefore, it would keep the default 10.
     */
    private val targetAdapter by lazy { TeamManagerAdapter(level) }

    override fun onInitViewBefore() {
        level = getIntArgument(KEY_LEVEL, 10)
    }
    override fun initView(parentView: View) {
        super.initView(parentView)
        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
    }

    override fun onLoadData(isRefresh: Boolean) {
        // Each request asks for the page at getPageIndex. isRefresh is passed through to both
        // setupDataWithRefresh and loadEnd.
        MemberApi.get().queryByLevel(getPageIndex(), level, getUserManager().userId(),
            object : ApiCallback<Page<Subordinate>>() {
                override fun onSuccess(t: Page<Subordinate>?) {
                    super.onSuccess(t)
                    setupDataWithRefresh(isRefresh, t?.list, targetAdapter)
                }

                override fun end() {
                    loadEnd(isRefresh)
                }
            })
    }
}
