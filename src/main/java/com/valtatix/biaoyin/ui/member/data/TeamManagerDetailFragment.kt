/*
 * Pages through the subordinates at one level of one member's team, using a row layout without
 * contact or task parts. newInstance stores the level and invite id in the arguments.
 * onInitViewBefore reads them back before the lazily built adapter is first used, because that
 * adapter reads level once to decide fans mode. onLoadData requests the current pageIndex, hands
 * the list to setupDataWithRefresh on success, and calls loadEnd from the callback's end hook.
 */
package com.valtatix.biaoyin.ui.member.data

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.Subordinate
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.MemberApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.getIntArgument
import com.valtatix.biaoyin.extension.getLongArgument
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.CommonListMarginFragment
import com.valtatix.biaoyin.ui.user.UserManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter

class TeamManagerDetailFragment : CommonListMarginFragment() {

    private var level: Int = 0
    private var frdInviteId = 0L

    companion object {
        private const val KEY_LEVEL = "level"
        private const val KEY_FRD_INVITE_ID = "frdInviteId"

        fun newInstance(level: Int, frdInviteId: Long): TeamManagerDetailFragment {
            val args = Bundle().apply {
                putInt(KEY_LEVEL, level)
                putLong(KEY_FRD_INVITE_ID, frdInviteId)
            }
            return TeamManagerDetailFragment().apply {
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
     * Built on first use; if it were created before onInitViewBefore, isFans would see level as 0.
     */
    private val targetAdapter by lazy { TeamDetailAdapter() }

    override fun initView(parentView: View) {
        super.initView(parentView)
        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
    }


    /**
     * refresh is passed through unchanged, so setupDataWithRefresh and loadEnd treat this page the
     * same way.
     */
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

    private inner class TeamDetailAdapter :
        BaseQuickAdapter<Subordinate, BaseViewHolder>(R.layout.mx_member_team_manager_detail_item) {

        /**
         * Read from the fragment's level when the adapter is built; the activity's fans tab passes
         * level 1.
         */
        private val isFans: Boolean = UserManager.USER_LEVEL_ANCHOR > level

        override fun convert(holder: BaseViewHolder, item: Subordinate) {
            val cover = holder.getView<ImageView>(R.id.team_manager_detail_item_cover)
            item.avatar.loadW200(cover, cover.context)

            val isExclusiveFans = item.isExclusiveFans
            // In fans mode exactly one badge shows, exclusive when isExclusiveFans is true and
            // temp otherwise; outside fans mode both badges and only the level icon's first state
            // are hidden.
            holder.setText(R.id.team_manager_detail_item_name, item.nickName)
                .setText(R.id.team_manager_detail_item_id, "ID：${item.id}")
                .setText(R.id.team_manager_detail_item_date, item.createTime.format("yyyy-MM-dd"))
                .setGone(R.id.team_manager_detail_item_level, isFans)
                .setGone(R.id.team_manager_detail_item_exclusive_fans, isFans.not() || isExclusiveFans.not())
                .setGone(R.id.team_manager_detail_item_temp_fans, isFans.not() || isExclusiveFans)

            val levelIv = holder.getView<ImageView>(R.id.team_manager_detail_item_level)
            val levelSource = UserManager.crownLevelDrawable(item.level)
            // Runs after the setGone above, so a crown drawable shows the icon only off the fans
            // tab.
            if (levelSource != -1 && isFans.not()) {
                levelIv.setImageResource(levelSource)
                levelIv.visible()
            } else {
                levelIv.gone()
            }
        }
    }
}
