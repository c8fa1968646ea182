/*
 * Lists live commodities where at most one row is unfolded. The row whose position equals
 * targetPosition uses the unfolded layout with name, price, commission and cover, and every other
 * row uses the folded layout with a 1-based index, price and cover. onItemSelected moves the
 * unfolded row and rebinds both affected rows, and isSelectedPosition lets callers ask which row
 * is open.
 */
package com.valtatix.biaoyin.arch.live.menu

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.LiveCommodity
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.ui.user.UserManager
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ExplainCommodityAdapter : BaseDelegateMultiAdapter<LiveCommodity, BaseViewHolder>() {

    // 目标展开的条目位置，-2 即默认没有展开的条目。
    private var targetPosition: Int = -2

    // Layout Type, normal type ( folded ) and selected type ( unfolded )
    private var normalItemType: Int = 0
    private val selectedItemType: Int = 1

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<LiveCommodity>() {
            // The type depends on position rather than on the item, so a change to targetPosition
            // shows only after that row is rebound.
            override fun getItemType(data: List<LiveCommodity>, position: Int): Int {
                return if (position == targetPosition) selectedItemType else normalItemType
            }
        })
        getMultiTypeDelegate()?.run {
            addItemType(normalItemType, R.layout.mx_explain_commodity_fold_item)
            addItemType(selectedItemType, R.layout.mx_explain_commodity_unfold_item)
        }
    }

    override fun convert(holder: BaseViewHolder, item: LiveCommodity) {
        val ctx = holder.itemView.context
        val itemType = holder.itemViewType
        if (itemType == selectedItemType) {
            // The commission view is hidden for tourist users, but its text is set either way.
            holder.setText(R.id.explain_commodity_unfold_name, item.commodityName())
                    .setText(R.id.explain_commodity_unfold_price, item.salePrice.toPrice())
                    .setGone(R.id.explain_commodity_unfold_commission, UserManager.get().isTourists)
                    .setText(R.id.explain_commodity_unfold_commission, item.shareAwardPrice.toPrice())
            item.picUrl.loadW200(holder.getView(R.id.explain_commodity_unfold_cover), ctx)
        } else if (itemType == normalItemType) {
            // The index is 1-based, so the third row shows 3.
            holder.setText(R.id.explain_commodity_fold_index, (holder.adapterPosition + 1).toString())
                    .setText(R.id.explain_commodity_fold_price, item.salePrice.toPrice())
            item.picUrl.loadW200(holder.getView(R.id.explain_commodity_fold_cover), ctx)
        }
    }

    fun isSelectedPosition(position: Int): Boolean {
        return targetPosition == position
    }

    fun onItemSelected(position: Int) {
        // Selecting the row that is already unfolded does nothing, so tapping it again never folds
        // it.
        if (targetPosition == position) return
        // Before any selection, previousPosition is -2. Example: selecting 2 and then 5 rebinds
        // only row 2 first, then rows 2 and 5.
        val previousPosition = targetPosition
        targetPosition = position
        // Rebinding makes the previous row fold and the new row use the unfolded layout.
        if (previousPosition >= 0) notifyItemChanged(previousPosition)
        notifyItemChanged(position)
    }
}
