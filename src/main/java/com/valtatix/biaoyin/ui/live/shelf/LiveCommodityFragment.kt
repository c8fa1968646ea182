/*
 * Shows the live room's commodity list as a bottom-anchored dialog whose rows and menus depend on
 * whether the current user is the room's anchor. start builds the fragment and calls apply before
 * show, so the role flags and recommended id are in place when onViewCreated and the adapter read
 * them. onViewCreated wires the shelf menu, item clicks and the list, then loads the commodities;
 * down-shelf and recommend actions update the adapter in place. The commodity view model links the
 * order button to the sku sheet. A scroll listener, attached only between onResume and onPause,
 * reports which rows were seen.
 */
package com.valtatix.biaoyin.ui.live.shelf

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.vm.CommodityViewModel
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveCommodity
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LiveAllCommodityResponse
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.commodity.CommoditySkuFragment
import com.valtatix.biaoyin.ui.live.LiveHelp
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.VisibleItemsListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 直播间商品列表
 */
class LiveCommodityFragment : AppDialogFragment(),LiveCommodityMenu {

	companion object {
		/**
		 * Configures the new instance through apply before show, so every field is set before the
		 * dialog's view is created; the tag is the class's simple name.
		 */
		fun start(fm:FragmentManager, live: Live, recommendItemId: Long = 0,
		          event:LiveCommodityEvent? = null) {
			LiveCommodityFragment().apply {
				apply(live, recommendItemId, event)
			}.show(fm, LiveCommodityFragment::class.java.simpleName)
		}
	}

	/*是否主播*/
	private var isAnchor = false
	/*直播信息*/
	internal var live: Live? = null
	/*是否显示下架菜单*/
	private var showShelfMenu = false
	/*是否显示订单菜单*/
	private var showOrderMenu = false
	/*是否显示推荐商品的菜单*/
	private var showRecommendCommodityMenu = false
	/*当前推荐的商品*/
	private var recommendItemId = 0L
	/*事件回调*/
	private var liveCommodityEvent:LiveCommodityEvent? = null
	//商品详情
	private val commodityVm by lazy { CommodityViewModel() }
	//商品列表的适配器
	internal val targetAdapter by lazy { LiveCommodityAdapter() }

	override fun layout(): Int {
		return R.layout.mx_dialog_live_commodity
	}

	override fun customWindow(params: WindowManager.LayoutParams) {
		params.run {
			gravity = Gravity.BOTTOM
			width = calculateDialogWidth()
			// Portrait takes three fifths of App.height, for example 2000 gives 1200 pixels;
			// landscape wraps the content instead.
			height = if (Configuration.ORIENTATION_PORTRAIT == appContext.resources.configuration.orientation) {
				App.height * 3 / 5
			} else {
				WindowManager.LayoutParams.WRAP_CONTENT
			}
			dimAmount = 0.3f
			windowAnimations = R.style.BottomToTopAnim
		}
	}

	/**
	 * Derives all menu flags from the user's role. An anchor whose live has not ended gets the
	 * shelf and recommend menus but no order menu; a viewer, or an anchor of an ended live, gets
	 * only the order menu.
	 */
	private fun apply(live: Live, recommendItemId: Long, event: LiveCommodityEvent?) {
		this.live = live
		this.recommendItemId = recommendItemId
		this.liveCommodityEvent = event
		//是否主播
		isAnchor = UserManager.get().isOneself(live.anchorId)
		//显示下架菜单，条件：是主播自己并且直播状态不为0
		showShelfMenu = isAnchor && live.liveStatus != Live.STATUS_END
		//显示订单菜单，条件：不显示下架菜单
		showOrderMenu = !showShelfMenu
		//显示推荐商品菜单，条件：同下架菜单
		showRecommendCommodityMenu = showShelfMenu
	}

	/**
	 * If live is null no views are set up here, and queryLiveCommodity below dismisses the dialog.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		//商品详情观察
		commodityVm.commodity.observe(viewLifecycleOwner) { item ->
			CommoditySkuFragment.start(childFragmentManager, item?.itemFull, item?.skus, live)
		}

		//初始化视图
		live?.let {
			//初始化下架菜单
			requireView().findViewById<TextView>(R.id.live_commodity_shelf_menu).apply {
				// Only the anchor of a live that has not ended sees this menu.
				if (showShelfMenu) {
					visible()
				} else {
					gone()
				}
				// The shelf page gets commodityShelfFinishCallback, so closing it reloads this
				// list.
				setOnClickListener {
					//打开商品上下架页面
					LiveCommodityShelfFragment.start(childFragmentManager, live!!,
							commodityShelfFinishCallback)
				}
			}
			//观众或直播状态为0的主播，才可以点击item进入商品详情
			if (!isAnchor || it.liveStatus == Live.STATUS_END) {
				//列表item点击打开商品详情
				targetAdapter.setOnItemClickListener { _, view6, position ->
					targetAdapter.getItem(position).run {
						// The event callback fires first, then the detail page opens and this
						// dialog closes. A tap therefore leaves the room's list rather than
						// stacking over it.
						liveCommodityEvent?.onCommodityClick(this)
						//商品详情
						CommodityActivity.start(view6.context, commodityId(), live)
						//消失
						dismiss()
					}
				}
			}

			//列表
			requireView().findViewById<RecyclerView>(R.id.live_commodity_shelf_recycler_view).apply {
				// The adapter is attached only when live is non-null, which matches the branch
				// above.
				applyLinearConfig(
						divider = view.context.divider(),
						adapter = targetAdapter
				)
			}
		}

		/*获取直播间商品列表*/
		queryLiveCommodity()
	}

	/**
	 * Adding here and removing in onPause keeps exactly one registration while the dialog is
	 * resumed, even across repeated resume cycles.
	 */
	override fun onResume() {
		super.onResume()
		//添加滚动监听
		requireView().findViewById<RecyclerView>(R.id.live_commodity_shelf_recycler_view).addOnScrollListener(
			scrollListener
		)
	}

	override fun onPause() {
		super.onPause()
		//移除滚动监听
		requireView().findViewById<RecyclerView>(R.id.live_commodity_shelf_recycler_view).removeOnScrollListener(
			scrollListener
		)
	}

	//商品上/下架列表回调
	private val commodityShelfFinishCallback = DialogInterface.OnDismissListener {
		//查询直播间商品
		queryLiveCommodity()
	}

	/*查询直播期间商品列表*/
	private fun queryLiveCommodity() {
		// Without a live there is no id to query, so the dialog closes itself.
		live?.let {
			//查询所有商品列表
			LiveApi.get().queryLiveAllCommodity(it.id,object : ApiCallback<LiveAllCommodityResponse>(){
				override fun onSuccess(response: LiveAllCommodityResponse?) {
					super.onSuccess(response)
					// The response can arrive after the fragment has left its host; the view
					// lookups in updateCommodityTotalLabel need it attached.
					if (!isAdded) {
						return
					}

					// A null response or list leaves the previous rows and label unchanged.
					response?.list?.let { list ->
						updateCommodityTotalLabel(list.size)
						//将数据赋值
						targetAdapter.setList(list)
					}
				}
			})
		} ?: dismiss()
	}

	//下架商品
	override fun onDownShelfCommodity(item: LiveCommodity) {
		// On success the row is removed locally and the count comes from the adapter, so the list
		// is not fetched again.
		live?.let {
			LiveApi.get().downCommodity(it.id,item.commodityId(),object : ApiCallback<Any?>(){
				override fun onSuccess(response: Any?) {
					super.onSuccess(response)
					if (!isAdded) {
						return
					}
					toast("下架成功")
					//删除条目
					targetAdapter.remove(item)
					//修改标题
					updateCommodityTotalLabel(targetAdapter.itemCount)
				}

				override fun onFailure(code: String?, msg: String?, err: Throwable?) {
					super.onFailure(code, msg, err)
					toast("下架失败：$msg")
				}
			})
		}
	}

	//上架商品
	override fun onUpShelfCommodity(item: LiveCommodity) {

	}

	/*推荐商品或者取消推荐*/
	private fun recommendCommodity(item: LiveCommodity, recommend: Boolean) {
		// One request path serves both directions; only the event type and the toast wording
		// differ.
		live?.let {
			//发起推荐或者取消推荐的请求
			val type = if (recommend) LiveIMType.TYPE_SPEAK_COMMODITY else LiveIMType.TYPE_CANCEL_SPEAK_COMMODITY
			val commodityId = item.commodityId()
			val tip = if (recommend) "推荐" else "取消推荐"
			LiveHelp.reportEvent(type, it.id, commodityId.toString(),
					commodityId, object : ApiCallback<Any>() {
				override fun onSuccess(response: Any?) {
					super.onSuccess(response)
					if (!isAdded) {
						return
					}
					//推荐成功
					toast("${tip}成功")
					// recommendItemId is what convert compares against. A single id means at most
					// one row shows as recommended.
					if (recommend) {
						//记录当前推荐的商品
						recommendItemId = item.commodityId()
						//回调
						liveCommodityEvent?.onRecommendCommodityChanged(item)
					} else {
						// Zero doubles as "nothing recommended", the same as the default value.
						recommendItemId = 0
						//回调
						liveCommodityEvent?.onRecommendCommodityChanged(null)
					}
					//刷新数据
					targetAdapter.notifyDataSetChanged()
				}

				override fun onFailure(code: String?, msg: String?, err: Throwable?) {
					super.onFailure(code, msg, err)
					toast("${tip}失败：$msg")
				}
			})
		}
	}

	//观察滚动监听
	private val scrollListener = object :VisibleItemsListener(){
		override fun onItemsVisible(
			firstVisiblePosition: Int,
			lastVisiblePosition: Int
		) {
			// The list is copied on the main thread before switching to Default. Later adapter
			// changes then cannot alter the rows being reported.
			lifecycleScope.launch {
				val data = targetAdapter.data.toList()
				withContext(Dispatchers.Default) {
					try {
						// subList's end index is exclusive, so last + 1 is passed and first=2,
						// last=5 reports items 2, 3, 4 and 5. An index past the list size throws,
						// and the catch below swallows it.
						data.subList(firstVisiblePosition, lastVisiblePosition + 1).forEach {
							//直播间商品列表曝光事件上报
							EventReport.get().commodityExposure(
								"直播间-商品列表",
								it.commodityId().toString(),
								liveId=live?.id
							)
						}
					} catch (e: Exception) {
						//忽略上报时的异常
					}
				}
			}
		}
	}

	/**
	 * Does nothing once detached. The label and the size callback always receive the same count.
	 */
	private fun updateCommodityTotalLabel(size: Int) {
		if (isAdded) {
			//当前直播商品数量回调
			liveCommodityEvent?.onCommoditySizeChanged(size)

			requireView().findViewById<TextView>(R.id.live_commodity_total_label).text = "全部商品 $size"
		}
	}

	/*直播间商品列表适配器*/
	internal inner class LiveCommodityAdapter : BaseQuickAdapter<LiveCommodity, BaseViewHolder>(R.layout.mx_live_commodity_item) {

		/**
		 * isRecommend is true only for the row whose commodity id equals recommendItemId; with the
		 * default 0 no row matches unless an item's id is 0. Commission is hidden for the anchor,
		 * tourists, when the order menu is off, or when shareAwardPrice is zero or less. The index
		 * label is the 1-based adapter position.
		 */
		override fun convert(holder: BaseViewHolder, item: LiveCommodity) {
			//item 视图
			val context = holder.itemView.context
			//当前商品是否推荐中
			val isRecommend = recommendItemId == item.commodityId()
			//赋值 - 使用链式调用
			holder.setText(R.id.live_commodity_item_name, item.commodityName())
					.setText(R.id.live_commodity_item_price, item.salePrice.toPrice())
					.setGone(R.id.live_commodity_item_commission,
							isAnchor || UserManager.get().isTourists() || !showOrderMenu || item.shareAwardPrice <= 0)
					.setText(R.id.live_commodity_item_commission, item.shareAwardPrice.toPrice())
					.setText(R.id.live_commodity_item_index, (holder.adapterPosition + 1).toString())
					.setGone(R.id.live_commodity_item_down_shelf, !showShelfMenu)
					.setGone(R.id.live_commodity_item_recommend, !showRecommendCommodityMenu || isRecommend)
					.setGone(R.id.live_commodity_item_recommend_cancel, !showRecommendCommodityMenu || !isRecommend)
					.setVisible(R.id.live_commodity_item_recommend_tag, showRecommendCommodityMenu && isRecommend)
			// The cover loads through the shared loadW200 helper with this row's context.
			item.picUrl.loadW200(holder.getView<ImageView>(R.id.live_commodity_item_cover), context)
			//下架按钮
			holder.getView<View>(R.id.live_commodity_item_down_shelf).setOnClickListener {
				//下架商品
				onDownShelfCommodity(item)
			}
			//推荐
			holder.getView<View>(R.id.live_commodity_item_recommend).setOnClickListener {
				//推荐商品
				recommendCommodity(item, true)
			}
			//取消推荐
			holder.getView<View>(R.id.live_commodity_item_recommend_cancel).setOnClickListener {
				//取消推荐商品
				recommendCommodity(item, false)
			}
			//订单按钮
			holder.getView<View>(R.id.live_commodity_item_order).let { it ->
				if (showOrderMenu) {
					// The order button shows exactly when the down-shelf menu is hidden.
					it.visible()
				} else {
					it.gone()
				}

				// The detail result comes back through the commodity observer set in
				// onViewCreated, which opens the sku sheet with this live.
				it.setOnClickListener {
					//获取商品详情数据
					commodityVm.queryCommodityDetail(item.commodityId())
				}
			}

		}

	}
}
