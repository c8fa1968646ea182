package com.valtatix.biaoyin.ui.mine.order

import com.valtatix.biaoyin.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 设置底部区域的显示
 * @param helper 订单条目的 ViewHolder
 * @param hideAll 是否隐藏所有内容
 * @param showTotalPrice 是否显示右边总价
 * @param showLeftButton 是否显示左边的按钮
 * @param showRightButton 是否显示右边的按钮
 */
fun setupBottomContent(
    helper: BaseViewHolder,
    hideAll: Boolean = true,
    showTotalPrice: Boolean = false,
    showLeftButton: Boolean = false,
    showRightButton: Boolean = false,
    leftButtonText: String = "取消订单",
    rightButtonText: String = "去付款"
) {
    // With hideAll true (the default) only the outer layout is hidden, so inner visibility and
    // texts keep whatever an earlier bind set.
    helper.setGone(R.id.item_order_layout, hideAll)
    if (!hideAll) {
        helper.setGone(R.id.item_order_total_price_layout, !showTotalPrice)
        helper.setGone(R.id.item_cancel_order, !showLeftButton)
        helper.setGone(R.id.item_payment_order, !showRightButton)

        // An empty label leaves the button's previous text in place rather than clearing it.
        if (leftButtonText.isNotEmpty()) helper.setText(R.id.item_cancel_order, leftButtonText)
        if (rightButtonText.isNotEmpty()) helper.setText(R.id.item_payment_order, rightButtonText)
    }
}
