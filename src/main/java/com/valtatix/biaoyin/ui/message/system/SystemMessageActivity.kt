/*
 * Lists system messages page by page under a fixed title, and start opens it without any extras.
 * initView attaches its own MessageAdapter to the list. Each onLoadData call asks MessageApi for
 * the current pageIndex of the "system" type and passes the returned list to setupDataWithRefresh,
 * with loadEnd called from the callback's end.
 */
package com.valtatix.biaoyin.ui.message.system

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.Message
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.MessageApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.ui.common.CommonListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SystemMessageActivity : CommonListActivity() {

  companion object {
    fun start(context: Context) {
      context.startActivity(Intent(context, SystemMessageActivity::class.java))
    }
  }

  override fun title(): String = "系统消息"

  private val targetAdapter: MessageAdapter by lazy {
    MessageAdapter()
  }

  override fun initView(savedInstanceState: Bundle?) {
    super.initView(savedInstanceState)
    targetRecyclerView().applyLinearConfig(adapter = targetAdapter, divider = false)
  }

  override fun onLoadData(refresh: Boolean) {
    // The type is fixed to "system" here rather than read from the Intent, so unlike
    // MessageActivity there is no empty-type case that closes the screen.
    MessageApi.get().queryMessageByType(pageIndex, "system", object : ApiCallback<Page<Message>>() {
      override fun onSuccess(t: Page<Message>?) {
        super.onSuccess(t)
        setupDataWithRefresh(refresh, t?.list, targetAdapter)
      }

      override fun end() {
        loadEnd(refresh)
      }
    })
  }

  /**
   * 消息adapter
   */
  internal class MessageAdapter : BaseQuickAdapter<Message, BaseViewHolder>(
    R.layout.mx_message_item_common_message, null
  ) {
    override fun convert(holder: BaseViewHolder, item: Message) {
      // Binds the same three views of the shared message item layout as the adapter nested in
      // MessageActivity.
      holder.setText(R.id.item_common_message_date, item.createTime.format())
        .setText(R.id.item_common_message_title, item.title)
        .setText(R.id.item_common_message_content, item.content)
    }
  }
}
