/*
 * Lists the user's fans, the level-1 subordinates, page by page, for the fans tab of
 * UserManagerActivity. It follows the same load flow as UserManagerAnchormanFragment, but with a
 * fixed level and no arguments.
 */
package com.valtatix.biaoyin.ui.member.data

import android.view.View
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.Subordinate
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.MemberApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.ui.common.CommonListFragment

class UserManagerFansFragment : CommonListFragment() {

    /**
     * Built with 0, while the query below uses level 1.
     */
    private val targetAdapter by lazy { TeamManagerAdapter(0) }

    override fun initView(parentView: View) {
        super.initView(parentView)
        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
    }

    override fun onLoadData(isRefresh: Boolean) {
        // Level 1 matches the fans count that UserManagerActivity reads from the upgrade response.
        MemberApi.get().queryByLevel(getPageIndex(), 1, getUserManager().userId(),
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
