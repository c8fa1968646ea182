/*
 * Shows a supplier's shop dashboard: order badges, account statistics, the store header, and
 * buttons that open the shop's other screens. onResume and pull-to-refresh both ask the
 * activity-scoped view model for the order and shop summaries, but only when the user is logged
 * in. The two LiveData observers draw each response as it arrives and end the refresh indicator.
 * The shop response also caches the supplier, and the order response caches the pending-delivery
 * count. The click handlers then read those cached values, so they fall back to empty or zero
 * until the first responses land.
 */
package com.valtatix.biaoyin.arch.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.valtatix.biaoyin.arch.base.AppViewBindingFragment
import com.valtatix.biaoyin.arch.main.MemberPageSwitch
import com.valtatix.biaoyin.arch.supplier.refund.SupplierRefundListActivity
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.source.api.QuerySupplierStatisticsResponse
import com.valtatix.biaoyin.data.source.remote.SupplierInfo
import com.valtatix.biaoyin.databinding.FragmentHomeMemberShopBinding
import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.extension.showOrHide
import com.valtatix.biaoyin.extension.start
import com.valtatix.biaoyin.extension.createBadge
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.ui.coupon.supplier.SupplierCouponActivity
import com.valtatix.biaoyin.ui.live.LiveCreateActivity
import com.valtatix.biaoyin.ui.live.MineLiveActivity
import com.valtatix.biaoyin.ui.member.live.AttentionFansActivity
import com.valtatix.biaoyin.ui.member.withdrawal.WithdrawalActivity
import com.valtatix.biaoyin.ui.supplier.ShopActivity
import com.valtatix.biaoyin.ui.supplier.ShopSettingActivity
import com.valtatix.biaoyin.ui.supplier.address.SupplierAddressListActivity
import com.valtatix.biaoyin.ui.supplier.commodity.CommodityManagerActivity
import com.valtatix.biaoyin.ui.supplier.excel.BatchDeliveryActivity
import com.valtatix.biaoyin.ui.supplier.freight.FreightTemplateListActivity
import com.valtatix.biaoyin.ui.supplier.money.SupplierMoneyManagerActivity
import com.valtatix.biaoyin.ui.supplier.order.SupplierOrderActivity

class HomeMemberShopFragment : AppViewBindingFragment<FragmentHomeMemberShopBinding>() {

  // Shared with the hosting activity
  private val vm by activityViewModels<HomeMemberShopViewModel>()

  /**
   * Created on first access, inside the order observer, so the view already exists; the !! throws
   * if the binding is null at that moment.
   */
  private val sendBadge by lazy {
    createBadge(viewBinding?.mineOrderLayout?.waitSendGoods!!)
  }

  private val receiveBadge by lazy {
    createBadge(viewBinding?.mineOrderLayout?.waitReceiveGoods!!)
  }

  private val refundBadge by lazy {
    createBadge(viewBinding?.mineOrderLayout?.afterSale!!)
  }

  private var supplier: SupplierInfo? = null

  /**
   * Taken from the latest order red-dot data and passed on by the batch delivery button; stays 0
   * until a response arrives.
   */
  private var notDeliverCount: Int = 0

  override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
    viewBinding = FragmentHomeMemberShopBinding.inflate(inflater, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A null summary or null redDot leaves the badges and count unchanged but still ends the
    // refresh.
    vm.orderSummary.observe(viewLifecycleOwner) {
      it?.redDot?.let {
        notDeliverCount = it.waitingDeliverCount
        sendBadge.showOrHide(it.waitingDeliverCount)
        receiveBadge.showOrHide(it.waitingReceiveCount)
        refundBadge.showOrHide(it.orderReturnCount)
      }
      // Both observers call this, so whichever response comes first stops the pull-to-refresh
      // indicator.
      finishRefresh()
    }
    vm.shopSummary.observe(viewLifecycleOwner) {
      it?.let { setupStatisticsUI(it) }
      finishRefresh()
    }
    setupUI()
  }

  override fun onResume() {
    super.onResume()
    queryDetail()
  }

  private fun queryDetail() {
    // Logged-out users trigger neither query.
    vm.takeIf { vm.isLogin() }?.run {
      queryOrderSummary()
      queryShopSummary()
    }
  }

  private fun finishRefresh() {
    if (isAdded) {
      viewBinding?.refreshLayout?.finishRefresh()
    }
  }

  private fun setupStatisticsUI(t: QuerySupplierStatisticsResponse) {
    // The observer can fire while the fragment is detached; this skips drawing then.
    if (!isAdded) return
    viewBinding?.shopAmountLayout?.run {
      balance.text = replace(t.balance)
      waitAmount.text = replace(t.waittingSettlement)
      todayOrder.text = replace(t.totayOrderNum)
      todayAmount.text = replace(t.totayEstimatePrice)
    }
    // When supplierDO is null this returns before assigning, so the previously cached supplier and
    // header stay as they were.
    supplier = t.supplierDO ?: return
    viewBinding?.headerInclude?.run {
      supplier!!.headImg.loadW200(avatar, requireActivity())
      name.text = supplier!!.storeName
      deposit.text = supplier!!.depositPrice.toPrice()
    }
  }

  private fun setupUI() {
    if (!isAdded) return
    val activity = requireActivity()
    viewBinding?.headerInclude?.run {
      switchUser.setOnClickListener {
        if (activity is MemberPageSwitch) {
          activity.toUserPage()
        }
      }
      avatar.setOnClickListener {
        ShopActivity.start(activity, vm.um().userId())
      }
    }
    viewBinding?.shopAmountLayout?.run {
      withdraw.setOnClickListener{ onWithdrawalMoney() }
    }
    viewBinding?.mineOrderLayout?.run {
      // The index passed to the order screen follows the button order: all is 0, then payment,
      // sending and receiving are 1 to 3.
      showAll.setOnClickListener { openMineOrder(0) }
      waitPayment.setOnClickListener { openMineOrder(1) }
      waitSendGoods.setOnClickListener { openMineOrder(2) }
      waitReceiveGoods.setOnClickListener { openMineOrder(3) }
      afterSale.setOnClickListener { activity.start(SupplierRefundListActivity::class.java) }
    }
    viewBinding?.shopManageLayout?.run {
      goods.setOnClickListener { CommodityManagerActivity.start(activity) }
      // Before any shop summary arrives, the name and image are passed as empty strings.
      money.setOnClickListener { SupplierMoneyManagerActivity.start(activity, supplier?.storeName?:"",supplier?.headImg?:"") }
      address.setOnClickListener { SupplierAddressListActivity.start(activity, 0) }
      freightTemplate.setOnClickListener { FreightTemplateListActivity.start(activity,0,false) }
      batchDelivery.setOnClickListener { BatchDeliveryActivity.start(activity, supplier?.storeName?:"", this@HomeMemberShopFragment.notDeliverCount) }
      // Does nothing until a supplier has been cached.
      setting.setOnClickListener { supplier?.let { ShopSettingActivity.start(activity, it) } }
      coupon.setOnClickListener { SupplierCouponActivity.start(activity) }
    }
    viewBinding?.mineLiveLayout?.run {
      openLive.setOnClickListener { LiveCreateActivity.start(activity) }
      mineTrailer.setOnClickListener { MineLiveActivity.start(activity,1) }
      mineLive.setOnClickListener { MineLiveActivity.start(activity,0) }
      attentionFans.setOnClickListener { AttentionFansActivity.start(activity) }
    }
    // Pull-to-refresh runs the same login-gated pair of queries as onResume.
    viewBinding?.refreshLayout?.setOnRefreshListener { queryDetail() }
  }

  private fun onWithdrawalMoney() {
    // Without a loaded shop summary the click does nothing.
    vm.shopSummary.value?.let {
      var balance = 0.0;
      try {
        // A null balance or text that is not a number, such as "abc", gives 0.0; "12.50" gives
        // 12.5.
        balance = it.balance?.toDouble() ?: 0.0
      } catch (e : Exception) {}
      WithdrawalActivity.start(requireActivity(),balance,0.0,true)
    }
  }

  private fun openMineOrder(index: Int) {
    SupplierOrderActivity.start(requireActivity(), index)
  }
}
