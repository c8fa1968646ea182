/*
 * Shows the energy entries for one id taken from the launching intent, all loaded in a single
 * request. A refresh fetches the list with queryEnergyItems and replaces the adapter contents, and
 * every other load request just stops the refresh indicator.
 */
package com.valtatix.biaoyin.ui.member.energy

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.EnergyItem
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.MemberApi
import com.valtatix.biaoyin.data.source.remote.QueryEnergyItemsResponse
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.ui.common.CommonListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EnergyDetailActivity : CommonListActivity() {

    companion object {

        /**
         * The same key is used to write the extra in start and to read it back in
         * onInitViewBefore.
         */
        private const val KEY_ID = "id"

        fun start(context: Context, id: Long) {

            context.startActivity(
                Intent(
                    context,
                    EnergyDetailActivity::class.java
                ).apply { putExtra(KEY_ID, id) }
            )
        }
    }

    private var id = 0L
    private val targetAdapter by lazy { EnergyDetailAdapter() }

    override fun onInitViewBefore() {
        // When the extra is missing this gives 0, and the check in initView rejects 0.
        id = intent.getLongExtra(KEY_ID, 0L)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // An id of zero or below closes the screen before the list is configured.
        if (id <= 0L) {
            finish()
            return
        }

        targetRecyclerView().applyLinearConfig(decoration = divider(), adapter = targetAdapter)
        // Load-more is turned off because the whole list arrives in one response.
        enableLoadMore(false)
    }

    override fun onLoadData(refresh: Boolean) {

        // A non-refresh load has nothing to fetch, so it only closes the refresh layout.
        if (!refresh) {
            finishRefreshLayout()
            return
        }

        MemberApi.get().queryEnergyItems(id, object : ApiCallback<QueryEnergyItemsResponse>() {

            override fun onSuccess(data: QueryEnergyItemsResponse?) {
                super.onSuccess(data)

                data?.let {

                    // setList replaces all rows, and a null fansList leaves the rows shown before
                    // unchanged.
                    it.fansList?.let { list ->
                        targetAdapter.setList(list)
                    }
                }
            }

            override fun end() {
                // The refresh layout is closed in end rather than in onSuccess, so it also closes
                // when no data comes back.
                finishRefreshLayout()
            }
        })
    }

    override fun title(): String = "能量值明细"

    override fun enableTitleBottomLine(): Boolean = true

    class EnergyDetailAdapter :
        BaseQuickAdapter<EnergyItem, BaseViewHolder>(R.layout.mx_member_energy_detail_item) {
        override fun convert(holder: BaseViewHolder, item: EnergyItem) {

            // createTime is shown through the format extension, and allowance is shown as its raw
            // toString value.
            holder.setText(R.id.energy_detail_item_title, item.title)
                .setText(R.id.energy_detail_item_time, item.createTime.format())
                .setText(R.id.energy_detail_item_amount, item.allowance.toString())
        }
    }
}
