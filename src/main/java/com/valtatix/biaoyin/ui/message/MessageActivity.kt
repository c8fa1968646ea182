/*
 * Shows a paged list of messages of one type, with the type and screen title passed in the launch
 * Intent by start. onInitViewBefore copies both extras into fields. initView closes the screen
 * when no type arrived, and otherwise attaches MessageAdapter to the list. Each onLoadData call
 * asks MessageApi for the current pageIndex of that type and hands the page's list to
 * setupDataWithRefresh.
 */
package com.valtatix.biaoyin.ui.message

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

class MessageActivity : CommonListActivity() {

  companion object {


    /**
     * 启动Activity
     *
     * @param context [Context]
     * @param type 消息类型
     * @param title [界面标题][title]
     */
    fun start(context: Context, type: String, title: String) {
      // Both extras are read back under the same private keys in onInitViewBefore, so a launch
      // that skips start leaves type empty and the screen finishes itself.
      val intent = Intent(context, MessageActivity::class.java)
      intent.putExtra(KEY_TYPE, type)
      intent.putExtra(KEY_TITLE, title)
      context.startActivity(intent)
    }

    /**
     * KEY_TYPE
     */
    private const val KEY_TYPE = "type"

    /**
     * KEY_TITLE
     */
    private const val KEY_TITLE = "title"

  }

  /**
   * 消息类型
   */
  private var type: String = ""

  /**
   * title
   */
  private var title: String = ""

  override fun title(): String = title

  /**
   * targetAdapter
   */
  private val targetAdapter: MessageAdapter by lazy {
    MessageAdapter()
  }

  override fun onInitViewBefore() {
    // Each field changes only when its extra exists, so otherwise type and title keep their empty
    // defaults; a title extra that holds null falls back to "消息".
    if (intent.hasExtra(KEY_TYPE)) {
      type = intent.getStringExtra(KEY_TYPE) ?: ""
    }
    if (intent.hasExtra(KEY_TITLE)) {
      title = intent.getStringExtra(KEY_TITLE) ?: "消息"
    }
  }

  override fun initView(savedInstanceState: Bundle?) {
    super.initView(savedInstanceState)
    // This check runs after super.initView, so the base setup has already happened when the screen
    // finishes; the return keeps the adapter from being attached.
    if (type.isEmpty()) {
      // 没有指定消息类型，界面没什么功能，直接结束就行了
      finish()
      return
    }
    targetRecyclerView().applyLinearConfig(adapter = targetAdapter, divider = false)
  }

  override fun onLoadData(refresh: Boolean) {
    MessageApi.get().queryMessageByType(pageIndex, type, object : ApiCallback<Page<Message>>() {
      override fun onSuccess(t: Page<Message>?) {
        super.onSuccess(t)
        // t may be null, in which case null rather than a list is passed on; refresh is the flag
        // this load began with.
        setupDataWithRefresh(refresh, t?.list, targetAdapter)
      }

      override fun end() {
        // end calls loadEnd with the same refresh flag as onSuccess, so both steps refer to the
        // same load.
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
      // The date comes from the format extension on createTime, while title and content are shown
      // exactly as they arrive.
      holder.setText(R.id.item_common_message_date, item.createTime.format())
        .setText(R.id.item_common_message_title, item.title)
        .setText(R.id.item_common_message_content, item.content)
    }
  }
}
