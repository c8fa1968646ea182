/*
 * Shows the user's profile and the order-count badges, and routes each entry to its screen. It
 * shares HomeMineViewModel with its activity and observes userInfo and orderSummary from
 * onViewCreated. On every resume it shows the cached user again and, if logged in, queries the
 * order counts. Pull-to-refresh queries both, and each result ends the refresh animation. The four
 * badges are created lazily on first use, from lazies rebuilt in each onViewCreated against the
 * current binding.
 */
package com.valtatix.biaoyin.arch.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.valtatix.biaoyin.arch.base.AppViewBindingFragment
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.User
import com.valtatix.biaoyin.databinding.FragmentHomeMineBinding
import com.valtatix.biaoyin.extension.createBadge
import com.valtatix.biaoyin.extension.showOrHide
import com.valtatix.biaoyin.extension.start
import com.valtatix.biaoyin.ui.cart.ShoppingCartActivity
import com.valtatix.biaoyin.ui.coupon.user.MineCouponActivity
import com.valtatix.biaoyin.ui.mine.address.AddressListActivity
import com.valtatix.biaoyin.ui.mine.order.MineOrderActivity
import com.valtatix.biaoyin.ui.mine.refund.RefundListActivity
import com.valtatix.biaoyin.ui.mine.setting.AccountActivity
import com.valtatix.biaoyin.ui.mine.setting.SettingActivity
import com.valtatix.biaoyin.ui.mine.verified.AuthListActivity
import q.rorbin.badgeview.Badge

/**
 * 我的
 */
class HomeMineFragment : AppViewBindingFragment<FragmentHomeMineBinding>() {

    /**
     * Scoped to the activity, so the same instance is shared with any other activity-scoped user
     * of it in that activity.
     */
    private val vm: HomeMineViewModel by activityViewModels()

    /**
     * A lateinit Lazy is replaced on each onViewCreated, so a recreated view gets fresh badges and
     * never reuses ones attached to a destroyed view.
     */
    private lateinit var paymentBadgeLazy: Lazy<Badge>
    /**
     * The first read creates the badge; reading before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private val paymentBadge get() = paymentBadgeLazy.value

    private lateinit var sendBadgeLazy: Lazy<Badge>
    private val sendBadge get() = sendBadgeLazy.value

    private lateinit var receiveBadgeLazy: Lazy<Badge>
    private val receiveBadge get() = receiveBadgeLazy.value

    private lateinit var refundBadgeLazy: Lazy<Badge>
    private val refundBadge get() = refundBadgeLazy.value

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewBinding = FragmentHomeMineBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lambda runs only on first use, from an observer that runs while the view and its
        // binding exist.
        paymentBadgeLazy = lazy { createBadge(viewBinding?.orderWaitPayment!!) }
        sendBadgeLazy = lazy { createBadge(viewBinding?.orderWaitSendGoods!!) }
        receiveBadgeLazy = lazy { createBadge(viewBinding?.orderWaitReceiveGoods!!) }
        refundBadgeLazy = lazy { createBadge(viewBinding?.orderAfterSale!!) }
        // Observers bound to viewLifecycleOwner stop with the view and are not stacked when the
        // view is recreated.
        vm.userInfo.observe(viewLifecycleOwner) {
            // A null user changes nothing on screen but still ends the refresh.
            it?.let { setupUser(it) }
            finishRefresh()
        }
        vm.orderSummary.observe(viewLifecycleOwner) {
            // A summary without redDot leaves all four badges as they were.
            it?.redDot?.let {
                paymentBadge.showOrHide(it.waitingPayCount)
                sendBadge.showOrHide(it.waitingSendCount)
                receiveBadge.showOrHide(it.waitingReceiveCount)
                refundBadge.showOrHide(it.orderReturnCount)
            }
            finishRefresh()
        }
        setupUI()
    }

    override fun onResume() {
        super.onResume()
        // The cached user may have changed on the account screen, and order counts on any order
        // screen, so both are shown again on every resume.
        vm.user()?.let { setupUser(it) }
        // The order summary is queried only when logged in; the user is shown from the view
        // model's cached copy without a request.
        if (vm.isLogin()) vm.queryOrderSummary()
    }

    private fun finishRefresh() {
        // Results may arrive after the fragment has been removed, so the refresh is ended only
        // while it is added.
        if (isAdded) {
            viewBinding?.refreshLayout?.finishRefresh()
        }
    }

    private fun setupUser(user: User) {
        if (!isAdded) return
        viewBinding?.run {
            user.avatar.loadW200(userAvatar, appContext)
            userName.text = user.nickName
            // For userId 1024 the label reads "ID: 1024".
            userId.text = "ID: ${user.userId}"
        }
    }

    private fun setupUI() {
        if (!isAdded) return
        // The activity is captured once, and every click below starts its screen from it.
        val activity = requireActivity()
        viewBinding?.run {
            cart.setOnClickListener { ShoppingCartActivity.start(activity) }
            setting.setOnClickListener { activity.start(SettingActivity::class.java) }
            userAvatar.setOnClickListener { AccountActivity.start(activity) }
            // The four order states are tabs of MineOrderActivity; after-sale opens the refund list.
            orderShowAll.setOnClickListener { MineOrderActivity.start(activity, MineOrderActivity.TAB_ALL) }
            orderWaitPayment.setOnClickListener { MineOrderActivity.start(activity, MineOrderActivity.TAB_WAIT_PAYMENT) }
            orderWaitSendGoods.setOnClickListener { MineOrderActivity.start(activity, MineOrderActivity.TAB_WAIT_SEND_GOODS) }
            orderWaitReceiveGoods.setOnClickListener { MineOrderActivity.start(activity, MineOrderActivity.TAB_WAIT_RECEIVE_GOODS) }
            orderAfterSale.setOnClickListener { RefundListActivity.start(activity) }
            address.setOnClickListener { AddressListActivity.start(activity) }
            coupon.setOnClickListener { MineCouponActivity.start(activity) }
            nameVerify.setOnClickListener { AuthListActivity.start(activity) }
            // Both queries run, and the first result to reach its observer ends the refresh
            // animation.
            refreshLayout.setOnRefreshListener {
                vm.queryUserInfo()
                vm.queryOrderSummary()
            }
        }
    }
}
