/*
 * Shows a paged list of the user's live sessions in one of two modes, chosen by an int extra that
 * start() puts on the Intent. onInitViewBefore reads that mode before initView, which closes the
 * screen for any value other than 0 or 1. onLoadData turns the mode into a status array for
 * LiveApi.mineLiveList and hands each page to the base list helpers. Tapping a row opens it with
 * Live.start. The row's delete button asks for confirmation, calls LiveApi.deleteLive, and reloads
 * the list on success.
 */
package com.valtatix.biaoyin.ui.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.CommonListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MineLiveActivity : CommonListActivity() {

	companion object {

		private const val KEY_TYPE = "type"

		/**
		 * type defaults to 0. Only 0 and 1 are accepted; any other value makes initView finish the
		 * activity.
		 */
		fun start(context: Context, type: Int = 0) {
			val starter = Intent(context, MineLiveActivity::class.java)
			starter.putExtra(KEY_TYPE, type)
			context.startActivity(starter)
		}

	}

	override fun title(): String {
		if (0 == type) {
			return "我的直播"
		} else {
			return "我的预告"
		}
	}

	override fun enableTitleBottomLine(): Boolean {
		return true
	}

	private var type: Int = 0

	override fun onInitViewBefore() {

		// This runs before initView, so title() and the validity check already see the passed
		// mode. A missing extra leaves 0.
		if (intent.hasExtra(KEY_TYPE)) {
			type = intent.getIntExtra(KEY_TYPE, 0)
		}

	}

	override fun initView(savedInstanceState: Bundle?) {
		super.initView(savedInstanceState)

		if (0 != type && 1 != type) {
			finish()
			return
		}

		targetAdapter.setOnItemClickListener { _, _, position ->
			Live.start(this, targetAdapter.getItem(position))
		}
		targetRecyclerView().applyLinearConfig(divider = divider(), adapter = targetAdapter)

	}

	override fun autoRefresh(): Boolean = true

	private val targetAdapter: MineLiveAdapter by lazy { MineLiveAdapter() }

	override fun onLoadData(refresh: Boolean) {
		// Mode 1 sends [1], and mode 0 sends [2, 0]. Kotlin's == compares by equals, so the boxed
		// Integer matches the Int.
		val statueArray = if (Integer.valueOf(1) == type) {
			intArrayOf(type)
		} else {
			intArrayOf(2, type)
		}
		LiveApi.get().mineLiveList(pageIndex, statueArray, object : ApiCallback<Page<Live>>() {
			override fun onSuccess(data: Page<Live>?) {
				super.onSuccess(data)
				// refresh tells the base helper whether to replace or append. A null page passes a
				// null list.
				setupDataWithRefresh(refresh, data?.list, targetAdapter)
			}

			override fun end() {
				loadEnd(refresh)
			}
		})
	}

	private inner class MineLiveAdapter : BaseQuickAdapter<Live, BaseViewHolder>(R.layout.mx_mine_live_item, null) {
		override fun convert(holder: BaseViewHolder, item: Live) {
			holder
				.setText(R.id.mine_live_status, item.statusDesc())
				.setText(R.id.mine_live_title, item.name)
				.setText(R.id.mine_live_time, item.startTime.format())
			val cover = holder.getView<ImageView>(R.id.mine_live_cover)
			item.headImgUrl.loadW200(cover, cover.context)
			holder.getView<TextView>(R.id.mine_live_status).setBackgroundResource(item.statusDrawable())
			val ivDelete = holder.getView<View>(R.id.mine_live_delete)
			// The listener is set again on every bind so it captures the item now shown in this
			// recycled holder.
			ivDelete.setOnClickListener {
				onDeleteLive(item)
			}
			// Both branches set visibility because holders are reused. Otherwise a hidden button
			// could carry over to another row.
			if (Live.STATUS_START == item.liveStatus) {
				ivDelete.gone()
			} else {
				ivDelete.visible()
			}
		}

	}

	private fun onDeleteLive(item: Live) {

		showDialog("删除直播：${item.name} ?", callbackOK = { deleteLive(item.id) })

	}

	private fun deleteLive(liveId: Long) {
		LiveApi.get().deleteLive(liveId, object : ApiCallback<Any>() {

			override fun onSuccess(data: Any?) {
				super.onSuccess(data)
				// Skipped once the activity is finishing, so no toast or reload runs against a
				// closing screen.
				if (!isFinishing) {
					toast("删除直播成功")
					// Reloading from the first page drops the deleted row from the list.
					onRefresh()
				}
			}

			override fun onFailure(code: String?, msg: String?, throwable: Throwable?) {
				super.onFailure(code, msg, throwable)
				if (!isFinishing) {
					toast("删除直播失败：${msg}")
				}
			}

		})
	}

}
