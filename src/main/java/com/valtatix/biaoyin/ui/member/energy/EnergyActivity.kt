/*
 * Lists energy records page by page, with three header totals and two invite tiles. onLoadData
 * requests the page at pageIndex from MemberApi.queryEnergyDetail. The header is set only from a
 * refresh response, while the list rows go to setupDataWithRefresh on every page. Tapping a row
 * opens EnergyDetailActivity for that row's id. The second invite tile is shown only to users for
 * whom userManager.isMCN is true.
 */
package com.valtatix.biaoyin.ui.member.energy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Energy
import com.valtatix.biaoyin.data.model.EnergyDetail
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.MemberApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.CommonListActivity
import com.valtatix.biaoyin.ui.share.ShareManager
import com.valtatix.biaoyin.ui.user.UserManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EnergyActivity : CommonListActivity() {

    companion object {

        /**
         * Starts the screen with no extras, because everything it shows comes from the network.
         */
        fun start(context: Context) {

            context.startActivity(
                Intent(
                    context,
                    EnergyActivity::class.java
                )
            )
        }
    }

    /**
     * The adapter is lazy so that the click listener and the RecyclerView share one instance,
     * which is built on first use in initView.
     */
    private val targetAdapter by lazy { EnergyAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        findViewById<ImageView>(R.id.energy_header_back).setOnClickListener { finish() }

        findViewById<FrameLayout>(R.id.energy_invite_level2).setOnClickListener { onInviteLevel2() }
        // The listener is attached even when the tile is gone, so it only fires for users whose
        // isMCN flag is true.
        findViewById<FrameLayout>(R.id.energy_invite_level3).run {
            if (userManager.isMCN) {
                visible()
            } else gone()
            setOnClickListener { onInviteLevel3() }
        }

        // The row's id becomes the detail screen's only input, and that screen closes itself when
        // the id is zero or negative.
        targetAdapter.setOnItemClickListener { _, _, position ->

            EnergyDetailActivity.start(this, targetAdapter.getItem(position).id)
        }

        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
    }

    override fun canBack(): Boolean = false

    /**
     * pageIndex comes from the base class, and the refresh flag decides both the header update and
     * how setupDataWithRefresh merges the rows.
     */
    override fun onLoadData(refresh: Boolean) {
        MemberApi.get()
            .queryEnergyDetail(pageIndex, object : ApiCallback<EnergyDetail>() {
                override fun onSuccess(data: EnergyDetail?) {
                    super.onSuccess(data)
                    data?.let {
                        // The totals are taken only from a refresh response, so load-more pages
                        // never rewrite the header.
                        if (refresh) updateEnergyValue(it)
                    }
                    // This also runs when data is null, and then it passes a null list.
                    setupDataWithRefresh(refresh, data?.list, targetAdapter)
                }

                override fun end() {
                    // loadEnd gets the same refresh flag that started the request, so it can close
                    // the matching refresh or load-more state.
                    loadEnd(refresh)
                }
            })
    }

    private fun updateEnergyValue(data: EnergyDetail) {
        findViewById<TextView>(R.id.energy_total_value).setText(data.currentMonthAllowance.toString())
        findViewById<TextView>(R.id.energy_upgrade_value).setText(data.minusNext.toString())
        // Income is formatted by toText and then given the 元 suffix, while the other two totals
        // use plain toString.
        findViewById<TextView>(R.id.energy_month_amount).setText("${data.currentMonthIncome.toText()}元")
    }

    private fun onInviteLevel2() {

        ShareManager.inviteAgentShare(this)
    }

    private fun onInviteLevel3() {

        ShareManager.inviteInstitutionsShare(this)
    }

    override fun layout(): Int = R.layout.mx_activity_member_energy

    class EnergyAdapter : BaseQuickAdapter<Energy, BaseViewHolder>(R.layout.mx_member_energy_item) {
        override fun convert(holder: BaseViewHolder, item: Energy) {
            val userCover = holder.getView<ImageView>(R.id.energy_item_cover)
            item.avatar.loadW200(
                userCover,
                userCover.context
            )
            holder.setText(R.id.energy_item_name, item.nickName)
                .setText(R.id.energy_item_id, "ID：${item.id}")
                .setText(R.id.energy_item_total_value, item.allowance.toString())

            // crownLevelDrawable returns -1 when there is no icon for the level. Both branches set
            // visibility, because a recycled holder may still be hidden from a previous row.
            holder.getView<ImageView>(R.id.energy_item_level).run {
                val drawable = UserManager.crownLevelDrawable(item.level)
                if (drawable != -1) {
                    setImageResource(drawable)
                    visible()
                } else gone()
            }
        }
    }
}
