/*
 * Shows a paged, auto-refreshing list of the fans who follow the current anchor, built on
 * CommonListActivity. Each load asks MemberApi.queryAnchorFans for the base class's pageIndex. The
 * page's list is handed to setupDataWithRefresh, and loadEnd is called from the callback's end().
 * FansAdapter binds each Fans item to a row showing the follow date, nickname, avatar and level
 * badge.
 */
package com.valtatix.biaoyin.ui.member.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Fans
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.MemberApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.ui.common.CommonListActivity
import com.valtatix.biaoyin.ui.user.UserManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import de.hdodenhof.circleimageview.CircleImageView

//关注的粉丝列表
class AttentionFansActivity : CommonListActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AttentionFansActivity::class.java))
        }
    }

    override fun title(): String = "关注粉丝"
    override fun enableTitleBottomLine(): Boolean = true
    override fun autoRefresh(): Boolean = true

    /**
     * The adapter is created lazily on first use, which is initView attaching it to the recycler
     * view.
     */
    private val targetAdapter by lazy { FansAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
    }

    /**
     * The same refresh flag is passed to both setupDataWithRefresh and loadEnd, so the base class
     * can tell a refresh from loading the next page.
     */
    override fun onLoadData(refresh: Boolean) {
        MemberApi.get().queryAnchorFans(pageIndex, object : ApiCallback<Page<Fans>>() {
            override fun onSuccess(t: Page<Fans>?) {
                super.onSuccess(t)
                // A null page gives a null list to setupDataWithRefresh.
                setupDataWithRefresh(refresh, t?.list, targetAdapter)
            }

            override fun end() {
                loadEnd(refresh)
            }
        })
    }

    class FansAdapter : BaseQuickAdapter<Fans, BaseViewHolder>(R.layout.mx_attention_fans_item) {

        override fun convert(holder: BaseViewHolder, item: Fans) {
            // A missing attentionDate shows an empty string. The level badge is hidden when
            // UserManager.isTourists reports the level as a tourist level.
            holder.setText(R.id.attention_fans_time, item.attentionDate?.format() ?: "")
                .setText(R.id.attention_fans_name, item.nickName)
                .setGone(R.id.attention_fans_level, UserManager.isTourists(item.level))

            val cover = holder.getView<CircleImageView>(R.id.attention_fans_cover)
            loadW200(item.avatar, cover, cover.context)

            // The badge drawable is set even when the row hides the badge.
            holder.getView<ImageView>(R.id.attention_fans_level)
                .setImageResource(UserManager.levelDrawable(item.level))
        }
    }

}
