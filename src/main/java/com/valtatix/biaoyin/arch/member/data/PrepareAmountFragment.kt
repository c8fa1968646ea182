/*
 * Shows reserve-fund revenue records, wired like the order revenue list. onLoadData requests the
 * page at pageIndex from the activity-scoped PrepareAmountViewModel. The prepareAmountRecords
 * observer passes the page's list, which may be null, to setupDataWithRefresh. Its state observer
 * calls loadEnd. Each row shows a title, date, amount and avatar.
 */
package com.valtatix.biaoyin.arch.member.data

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppListFragment
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.PrepareAmountDetail
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.toPrice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 备付金收益
 */
class PrepareAmountFragment : AppListFragment() {

  private val vm by activityViewModels<PrepareAmountViewModel>()
  private val targetAdapter by lazy { PrepareAmountAdapter() }

  override fun enableRefresh() = false
  override fun autoRefresh() = true

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    targetRecyclerView()?.applyLinearConfig(
      divider = divider(appContext),
      adapter = targetAdapter
    )
    vm.prepareAmountRecords.observe(viewLifecycleOwner) {
      setupDataWithRefresh(it?.list, targetAdapter)
    }
    // loadEnd is tied to the state stream, so it runs on that signal and not only when the data
    // observer receives a page.
    vm.prepareAmountRecords.state.observe(viewLifecycleOwner) { loadEnd() }
  }

  override fun onLoadData(refresh: Boolean) {
    // The view model only forwards pageIndex to its query. The records arrive through
    // prepareAmountRecords.
    vm.queryPrepareAmountRecords(pageIndex)
  }

  private class PrepareAmountAdapter : BaseQuickAdapter<PrepareAmountDetail, BaseViewHolder>(
    R.layout.item_prepare_amount_revenue
  ) {

    override fun convert(holder: BaseViewHolder, item: PrepareAmountDetail) {
      holder
        .setText(R.id.title, item.title)
        .setText(R.id.date, item.createTime.format("yyyy-MM-dd"))
        .setText(R.id.amount, item.totalCommission.toPrice())
      val avatarView = holder.getView<ImageView>(R.id.avatar)
      // The avatar view's own context is passed to loadW200 along with the view, and the item's
      // avatar value is the receiver.
      item.avatar.loadW200(avatarView, avatarView.context)
    }
  }
}
