/*
 * Pages through one level of a member's team in the same way as the detail fragment, but its rows
 * use TeamManagerAdapter, which adds contact actions, task icons and a link into the detail
 * screen. Arguments are read in onInitViewBefore before the lazy adapter is built from level. Each
 * load requests pageIndex and finishes with loadEnd from the callback's end hook.
 */
package com.valtatix.biaoyin.ui.member.data

import android.os.Bundle
import android.view.View
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.Subordinate
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.MemberApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.getIntArgument
import com.valtatix.biaoyin.extension.getLongArgument
import com.valtatix.biaoyin.ui.common.CommonListMarginFragment

class TeamManagerFragment : CommonListMarginFragment() {

    private var level: Int = 0
    private var frdInviteId = 0L

    companion object {
        private const val KEY_LEVEL = "level"
        private const val KEY_FRD_INVITE_ID = "frdInviteId"

        fun newInstance(level: Int, frdInviteId: Long): TeamManagerFragment {
            val args = Bundle().apply {
                putInt(KEY_LEVEL, level)
                putLong(KEY_FRD_INVITE_ID, frdInviteId)
            }
            return TeamManagerFragment().apply {
                arguments = args
            }
        }
    }

    override fun onInitViewBefore() {
        super.onInitViewBefore()
        level = getIntArgument(KEY_LEVEL)
        frdInviteId = getLongArgument(KEY_FRD_INVITE_ID)
    }

    /**
     * Lazy so it sees the level read from arguments; TeamManagerAdapter fixes its fans mode from
     * that value when it is constructed.
     */
    private val targetAdapter by lazy { TeamManagerAdapter(level) }


    override fun initView(parentView: View) {
        super.initView(parentView)
        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
    }


    override fun onLoadData(refresh: Boolean) {
        MemberApi.get()
            .queryByLevel(
                pageIndex,
                level,
                frdInviteId,
                object : ApiCallback<Page<Subordinate>>() {

                    override fun onSuccess(t: Page<Subordinate>?) {
                        super.onSuccess(t)
                        // A null page hands a null list to setupDataWithRefresh.
                        setupDataWithRefresh(refresh, t?.list, targetAdapter)
                    }

                    override fun end() {
                        loadEnd(refresh)
                    }
                }
            )
    }
}
