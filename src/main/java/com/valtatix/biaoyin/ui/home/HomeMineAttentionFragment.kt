/*
 * Shows the anchors the user follows in a two-column grid, loaded page by page from LiveApi, and
 * makes no request when no login token is stored. onLoadData passes pageIndex and its refresh flag
 * to setupDataWithRefresh, and the end callback closes the refresh indicator. The inner adapter
 * binds each Attention row. Its cancel button asks for confirmation and then calls
 * cancelAttention, which reloads the list with onRefresh once the server accepts. Subclasses can
 * hide that button by overriding useCancelAttentionMenu.
 */
package com.valtatix.biaoyin.ui.home

import android.view.View
import android.widget.ImageView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadImage
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.HomeAttentionListResponse
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.extension.applyGridConfig
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.CommonListFragment
import com.valtatix.biaoyin.ui.live.anchor.AnchorHomeActivity
import com.valtatix.biaoyin.ui.supplier.ShopActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

//主页（我的）关注
open class HomeMineAttentionFragment : CommonListFragment() {

    /**
     * Lazy, so the inner adapter, which reads targetActivity and useCancelAttentionMenu from this
     * fragment, is built on first use in initView.
     */
    protected val targetAdapter by lazy { HomeMineAttentionAdapter() }

    override fun initView(parentView: View) {
        super.initView(parentView)
        targetRecyclerView().applyGridConfig(2, adapter = targetAdapter)
        // Pull-down refresh is off, so the user cannot reload the list this way; cancelAttention
        // reloads it in code through onRefresh.
        targetRefreshLayout().setEnableRefresh(false)
    }

    override fun onLoadData(refresh: Boolean) {
        // An empty token means nobody is logged in, so the followed list has nothing to fetch.
        if (userManager.getToken().isEmpty()) {
            finishRefreshLayout()//未登录无需下拉刷新
            return
        }

        LiveApi.get().homeAttentionList(pageIndex, object : ApiCallback<HomeAttentionListResponse>() {
            override fun onSuccess(t: HomeAttentionListResponse?) {
                super.onSuccess(t)
                // A null response or missing anchorInfoList reaches setupDataWithRefresh as null,
                // not as an empty list.
                val list = t?.anchorInfoList
                setupDataWithRefresh(refresh, list, targetAdapter)
            }

            override fun end() {
                finishRefreshLayout()
            }
        })
    }

    internal fun cancelAttention(item: Attention) {
        LiveApi.get().cancelAttention(item.anchorId, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                // The reply can arrive after the fragment has been detached, and refreshing then
                // would act on a fragment with no host.
                if (isAdded) {
                    //刷新列表
                    onRefresh()
                }
            }
        })
    }

    //是否显示取消关注按钮，默认显示，子类可更改
    open fun useCancelAttentionMenu() = true

    inner class HomeMineAttentionAdapter : BaseQuickAdapter<Attention, BaseViewHolder>(
        R.layout.mx_home_item_mine_attention
    ) {
        override fun convert(holder: BaseViewHolder, item: Attention) {
            // The live icon follows progress, and the shop view is disabled when storeUse is
            // false.
            holder.setText(R.id.item_mine_attention_name, item.anchorName)
                .setText(R.id.item_mine_attention_fans, "粉丝数：${item.attentionCount}")
                .setImageResource(
                    R.id.item_mine_attention_live_status,
                    if (item.progress) R.drawable.mx_home_live_on else R.drawable.mx_home_live_off
                )
                .setEnabled(R.id.item_mine_attention_shop, item.storeUse)

            holder.getView<ImageView>(R.id.item_mine_attention_avatar).apply {
                item.anchorHeadImg.loadImage(this, context)
            }

            holder.getView<View>(R.id.item_mine_attention_cancel).apply {
                setOnClickListener {
                    targetActivity.showDialog("取消关注主播：${item.anchorName}?", onOk = {
                        cancelAttention(item)
                    })
                }
                // Visibility is set on every bind because holders are reused, so a row never keeps
                // another row's state.
                if (useCancelAttentionMenu()) {
                    visible()
                } else {
                    gone()
                }
            }

            holder.getView<View>(R.id.item_mine_attention_shop).setOnClickListener {
                // Repeats the storeUse check, so tapping the shop view of a row without a store
                // does nothing.
                if (item.storeUse) {
                    ShopActivity.start(it.context, item.anchorId)
                }
            }

            holder.getView<View>(R.id.item_mine_attention_live).setOnClickListener {
                // The whole Attention item goes with the anchorId, so the anchor page gets the
                // row's data as well.
                AnchorHomeActivity.start(targetActivity, item.anchorId, item)
            }
        }
    }
}
