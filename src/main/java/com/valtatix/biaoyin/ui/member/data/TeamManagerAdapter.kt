/*
 * Binds each Subordinate row of a member list: avatar, name, ID, join date, WeChat and phone text,
 * three task icons picked by finished or unfinished flags, and click actions that open the detail
 * screen, dial, or copy the phone number. The constructor's userLevel fixes fans mode once for the
 * whole adapter. Fans mode hides the team entry and the level icon and shows one of two fan badges
 * instead. The level icon's visibility is set twice per row, and the later block decides its final
 * state.
 */
package com.valtatix.biaoyin.ui.member.data

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Subordinate
import com.valtatix.biaoyin.extension.copyToClip
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.formatPhone
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.openDial
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.user.UserManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TeamManagerAdapter(userLevel: Int) :
    BaseQuickAdapter<Subordinate, BaseViewHolder>(R.layout.mx_member_team_manager_item) {

    /**
     * True when userLevel is below UserManager.USER_LEVEL_ANCHOR; it is fixed at construction, so
     * a different level needs a new adapter.
     */
    private val isFans: Boolean = UserManager.USER_LEVEL_ANCHOR > userLevel

    override fun convert(holder: BaseViewHolder, item: Subordinate) {
        val cover = holder.getView<ImageView>(R.id.team_manager_item_cover)
        item.avatar.loadW200(cover, cover.context)

        val isExclusiveFans = item.isExclusiveFans
        // In fans mode exactly one badge shows, exclusive when isExclusiveFans is true and temp
        // otherwise; outside fans mode both are gone. A null or empty weiXin shows the placeholder
        // text, a null mobile leaves the phone text null, and the call button is hidden when
        // mobile is null or empty.
        holder.setText(R.id.team_manager_item_name, item.nickName)
            .setText(R.id.team_manager_item_id, "ID：${item.id}")
            .setText(R.id.team_manager_item_date, item.createTime.format("yyyy-MM-dd"))
            .setText(
                R.id.team_manager_item_wechat_name,
                "微信号：${if (item.weiXin.isNullOrEmpty()) "暂无" else item.weiXin}"
            )
            .setText(R.id.team_manager_item_phone, item.mobile?.formatPhone())
            .setGone(R.id.team_manager_item_call, item.mobile.isNullOrEmpty())
            .setGone(R.id.team_manager_item_he_team, isFans)
            .setGone(R.id.team_manager_item_level, isFans)
            .setGone(R.id.team_manager_item_exclusive_fans, isFans.not() || isExclusiveFans.not())
            .setGone(R.id.team_manager_item_temp_fans, isFans.not() || isExclusiveFans)
            // 任务完成情况
            .setImageResource(
                R.id.team_manager_item_task1,
                if (item.loginApp) R.drawable.ic_task_download_app_finish
                else R.drawable.ic_task_download_app_unfinish
            )
            .setImageResource(
                R.id.team_manager_item_task2,
                if (item.firstOrder) R.drawable.ic_task_pay_order_finish
                else R.drawable.ic_task_pay_order_unfinish
            )
            .setImageResource(
                R.id.team_manager_item_task3,
                if (item.firstCommissionOrder) R.drawable.ic_task_share_order_finish
                else R.drawable.ic_task_share_order_unfinish
            )

        val levelIv = holder.getView<ImageView>(R.id.team_manager_item_level)
        // crownLevelDrawable maps the member's level to a drawable id, or -1 when that level has
        // no crown.
        val levelSource = UserManager.crownLevelDrawable(item.level)
        // This runs after the isFans setGone above, so a level that has a crown drawable shows the
        // icon only off the fans list. -1 means no crown.
        if (levelSource != -1 && isFans.not()) {
            levelIv.setImageResource(levelSource)
            levelIv.visible()
        } else {
            levelIv.gone()
        }

        // All three listeners use this one context. They are reassigned on every bind, so a
        // recycled row never keeps an earlier item's actions.
        val context = holder.itemView.context
        holder.getView<View>(R.id.team_manager_item_he_team).setOnClickListener {
            // The item's id becomes the detail screen's invite id, and canPayOneYuanOrder becomes
            // the flag that keeps or drops the trainee-anchor tab there.
            TeamManagerDetailActivity.start(
                context,
                item.id,
                item.level,
                item.canPayOneYuanOrder
            )
        }
        holder.getView<View>(R.id.team_manager_item_call).setOnClickListener {
            // Dialing and copying run only when the context is an Activity. A null mobile dials an
            // empty string, while copy does nothing.
            if (context is Activity) context.openDial(item.mobile ?: "")
        }
        holder.getView<View>(R.id.team_manager_item_copy).setOnClickListener {
            if (context is Activity) item.mobile?.copyToClip(context)
        }
    }
}
