/*
 * Binds each followed-anchor row: name, fan count, a live on/off icon, a shop button enabled by
 * storeUse, and the avatar. It also wires clicks to the shop page, the anchor home page and an
 * optional cancel-follow menu. Cancelling asks for confirmation and then hands the item to
 * AnchorViewModel.cancelAttention. The adapter itself does not remove the row.
 */
package com.valtatix.biaoyin.arch.home

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.vm.AnchorViewModel
import com.valtatix.biaoyin.data.manager.loadImage
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.live.anchor.AnchorHomeActivity
import com.valtatix.biaoyin.ui.supplier.ShopActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * vm is used only by the cancel-follow action.
 */
internal class MineAttentionAdapter(
    private val useCancelAttentionMenu: Boolean = false,
    private val vm: AnchorViewModel
) :
    BaseQuickAdapter<Attention, BaseViewHolder>(R.layout.mx_home_item_mine_attention) {
    override fun convert(holder: BaseViewHolder, item: Attention) {
        val context = holder.itemView.context
        holder
            .setText(R.id.item_mine_attention_name, item.anchorName)
            .setText(R.id.item_mine_attention_fans, "粉丝数：${item.attentionCount}")
            .setImageResource(R.id.item_mine_attention_live_status, if (item.progress) R.drawable.mx_home_live_on else R.drawable.mx_home_live_off)
            .setEnabled(R.id.item_mine_attention_shop, item.storeUse)
        // 加载头像
        val avatar = holder.getView<ImageView>(R.id.item_mine_attention_avatar)
        item.anchorHeadImg.loadImage(avatar, avatar.context)
        // 设置取消关注菜单
        val cancelMenu = holder.getView<View>(R.id.item_mine_attention_cancel)
        // Rows are recycled, so both branches set visibility and the listener. Otherwise a reused
        // row could keep an earlier row's cancel handler.
        if (useCancelAttentionMenu) {
            cancelMenu.visible()
            cancelMenu.setOnClickListener { v -> cancelAttention(context, item) }
        } else {
            cancelMenu.gone()
            cancelMenu.setOnClickListener(null)
        }
        // 设置门店
        holder.getView<View>(R.id.item_mine_attention_shop).setOnClickListener {
            // storeUse is checked again here, so a row without a shop never opens ShopActivity.
            if (item.storeUse) {
                ShopActivity.start(context, item.anchorId)
            }
        }
        // 设置直播间
        holder.getView<View>(R.id.item_mine_attention_live).setOnClickListener {
            // The whole Attention item is passed along with the anchor id.
            AnchorHomeActivity.start(context, item.anchorId, item)
        }
    }

    private fun cancelAttention(context: Context, item: Attention) {
        // The confirmation dialog is shown only when the row's context is an Activity. Otherwise
        // the tap does nothing.
        if (context is Activity) {
            context.showDialog(
                "取消关注主播：${item.anchorName}?",
                onConfirm = { v -> vm.cancelAttention(item) }
            )
        }
    }
}
