/*
 * Drives the member home screen: it fills a header, commission figures and entry buttons from an
 * activity-scoped view model, and sends taps to other screens. Two LiveData streams feed it.
 * statistics updates the amount panel and the shop-application label, and userInfo rebuilds the
 * header and rebinds the listeners through setupUI. onViewCreated registers both observers before
 * any fetch starts, and onResume re-queries statistics when the user is logged in. supplierStatus
 * is cached from the latest statistics, so the shop banner's click handler reads the current value
 * at tap time, and both observer paths end in finishRefresh.
 */
package com.valtatix.biaoyin.arch.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.base.AppViewBindingFragment
import com.valtatix.biaoyin.arch.main.MemberPageSwitch
import com.valtatix.biaoyin.arch.member.data.MoneyManagerActivity
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.User
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.databinding.FragmentHomeMemberBinding
import com.valtatix.biaoyin.extension.copyToClip
import com.valtatix.biaoyin.extension.drawable
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.start
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.WebActivity
import com.valtatix.biaoyin.ui.live.LiveCreateActivity
import com.valtatix.biaoyin.ui.live.MineLiveActivity
import com.valtatix.biaoyin.ui.member.data.BillActivity
import com.valtatix.biaoyin.ui.member.data.SpreadOrderActivity
import com.valtatix.biaoyin.ui.member.data.TeamManagerActivity
import com.valtatix.biaoyin.ui.member.data.UserManagerActivity
import com.valtatix.biaoyin.ui.member.energy.EnergyActivity
import com.valtatix.biaoyin.ui.member.live.AttentionFansActivity
import com.valtatix.biaoyin.ui.member.live.SpreadAnchorActivity
import com.valtatix.biaoyin.ui.member.residency.ApplyResidencyActivity
import com.valtatix.biaoyin.ui.member.residency.ShopCertificationProgressActivity
import com.valtatix.biaoyin.ui.user.UserManager

class HomeMemberFragment : AppViewBindingFragment<FragmentHomeMemberBinding>() {

    /**
     * Obtained through activityViewModels, so it is scoped to the host activity and shared with
     * any other fragment of that activity that asks for the same type.
     */
    private val vm: HomeMemberViewModel by activityViewModels()
    /**
     * Starts at -1, which is outside 0..3. A banner tap before the first statistics response
     * therefore opens the application screen, not the progress screen.
     */
    private var supplierStatus = -1

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewBinding = FragmentHomeMemberBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vm.statistics.observe(viewLifecycleOwner) { response ->
            if (response == null) {
                finishRefresh()
                return@observe
            }
            supplierStatus = response.supplierStatus
            viewBinding?.amountLayout?.let {
                it.amountToday.text = response.estimatedCommission.toText()
                it.amountMonth.text = response.monthEstimatedCommission.toText()
                it.amountTotal.text = response.calArrivalAccount.toText()
                // Only users reported by um() as anchor level or above see the energy value and
                // its link to EnergyActivity; for everyone else the view is hidden.
                if (vm.um().isAnchormanAbove()) {
                    it.energyValue.visible()
                    it.energyValue.text = "能量值：${response.totalAllowance}"
                    it.energyValue.setOnClickListener {
                        EnergyActivity.start(requireActivity())
                    }
                } else {
                    it.energyValue.gone()
                }
            }

            // The status label is shown only when the description is non-empty, and its text is
            // set in both cases.
            val s = SupplierApi.shopStatusDesc(response.supplierStatus)
            viewBinding?.requestShopStatus?.apply {
                if (s.isNotEmpty()) {
                    visible()
                } else {
                    gone()
                }
                text = s
            }

            finishRefresh()
        }
        // Every userInfo emission redraws the header and rebinds all listeners in setupUI, then
        // stops the spinner.
        vm.userInfo.observe(viewLifecycleOwner) { setupUI(it);finishRefresh() }
        // When logged in, the cached user is drawn at once, and the !! throws if isLogin is true
        // while user() is null. Otherwise queryUserInfo is started and the userInfo observer draws
        // the page when the result arrives.
        if (vm.isLogin()) {
            setupUI(vm.user()!!)
        } else {
            vm.queryUserInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // Statistics are fetched again on every resume, so coming back from a child screen
        // refreshes the figures; logged-out users trigger no request.
        if (vm.isLogin()) {
            vm.queryStatistics()
        }
    }

    private fun setupUI(user: User) {
        // requireActivity below throws when the fragment is not added, so the method returns early
        // instead.
        if (!isAdded) {
            return
        }
        viewBinding?.let { binding ->
            val activity = requireActivity()

            loadW200(user.avatar, binding.headerInclude.avatar, appContext)
            binding.headerInclude.name.let { nameView ->
                nameView.text = user.nickName
                // The level badge comes from vm.user() rather than the user parameter, and it
                // falls back to level 0 when no user is cached. setBounds is needed because
                // setCompoundDrawables draws nothing for a drawable without bounds.
                val dr = appContext.drawable(UserManager.levelDrawable(vm.user()?.level ?: 0))
                dr?.setBounds(0, 0, dr.minimumWidth, dr.minimumHeight)
                nameView.setCompoundDrawables(null, null, dr, null)
            }
            binding.headerInclude.inviteCode.let {
                it.text = "邀请码 ${user.userId}"
                // Copies the numeric user id as text, the same value that is shown after the
                // label.
                it.setOnClickListener { copyToClip(user.userId.toString(), activity) }
            }
            binding.headerInclude.switchShop.let {
                if (vm.um().isSupplier()) {
                    it.visible()
                    it.setOnClickListener {
                        // The switch only works when the host implements MemberPageSwitch; in any
                        // other host the tap does nothing.
                        if (activity is MemberPageSwitch) {
                            activity.toShopPage()
                        }
                    }
                } else {
                    it.gone()
                }
            }

            binding.mineLiveLayout.openLive.setOnClickListener {
                // Each live entry goes through checkAnchorPermissions, which stops here for
                // prepare-anchor users and sends them toward OpenAnchorActivity instead.
                if ( checkAnchorPermissions()){
                    LiveCreateActivity.start(activity)
                }
            }
            // The trailer and live entries differ only in the argument passed to MineLiveActivity:
            // 1 here and 0 on the next line.
            binding.mineLiveLayout.mineTrailer.setOnClickListener { if ( checkAnchorPermissions()) MineLiveActivity.start(activity, 1) }
            binding.mineLiveLayout.mineLive.setOnClickListener { if ( checkAnchorPermissions()) MineLiveActivity.start(activity, 0) }
            binding.mineLiveLayout.attentionFans.setOnClickListener { if ( checkAnchorPermissions()) AttentionFansActivity.start(activity) }

            val prepareAnchor = vm.um().isPrepareAnchor()

            binding.requestShopBanner.let {
                it.setOnClickListener {
                    // Statuses 0..3 mean an application already exists, so show its progress
                    if (supplierStatus in intArrayOf(0, 1, 2, 3)) {
                        ShopCertificationProgressActivity.start(activity)

                    } else {
                        ApplyResidencyActivity.start(activity)

                    }
                }
                // The banner is hidden for suppliers and prepare anchors, and every other user
                // sees it.
                if (vm.um().isSupplier() || prepareAnchor) {
                    it.gone()
                } else {
                    it.visible()
                }
            }

            binding.dataManageLayout.team.setOnClickListener {
                // Anchor-level users and above open team management; all others open user
                // management.
                if (vm.um().isAnchormanAbove()) {
                    TeamManagerActivity.start(activity)
                } else {
                    UserManagerActivity.start(activity)
                }
            }
            binding.dataManageLayout.popularize.setOnClickListener { SpreadOrderActivity.start(activity) }
            binding.dataManageLayout.money.setOnClickListener { start(activity, MoneyManagerActivity::class.java) }
            // Only the monthly amount opens the bill screen; today's amount and the total have no
            // listener here.
            binding.amountLayout.amountMonth.setOnClickListener { start(activity, BillActivity::class.java) }

            // Both listeners open SpreadAnchorActivity, and the co-anchor variant passes true.
            val onOpenAnchor = View.OnClickListener { SpreadAnchorActivity.start(activity) }
            val onOpenCoAnchor = View.OnClickListener { SpreadAnchorActivity.start(activity, true) }

            binding.invitePrepareAnchorFull.setOnClickListener(onOpenCoAnchor)
            binding.invitePrepareAnchor.setOnClickListener(onOpenCoAnchor)

            binding.inviteAnchor.setOnClickListener(onOpenAnchor)
            binding.inviteAnchorFull.setOnClickListener(onOpenAnchor)

            // Exactly one layout is chosen. If canPayOneYuanOrder is not true (false, null, or no
            // user), only inviteAnchorFull shows. If it is true and the user is a prepare anchor,
            // only invitePrepareAnchorFull shows. In every other case the two compact buttons
            // show.
            if (vm.um().user?.canPayOneYuanOrder != true) {
                binding.inviteAnchor.gone()
                binding.invitePrepareAnchor.gone()

                binding.inviteAnchorFull.visible()
                binding.invitePrepareAnchorFull.gone()
            } else if (prepareAnchor) {
                binding.inviteAnchor.gone()
                binding.invitePrepareAnchor.gone()

                binding.inviteAnchorFull.gone()
                binding.invitePrepareAnchorFull.visible()
            } else {
                binding.inviteAnchor.visible()
                binding.invitePrepareAnchor.visible()

                binding.inviteAnchorFull.gone()
                binding.invitePrepareAnchorFull.gone()
            }

            binding.anchorRank.let {
                // The rank entry appears only when isSupportPrepareAnchor is true, and it opens
                // the URL from App.config() in WebActivity.
                if (vm.um().isSupportPrepareAnchor()) {
                    it.visible()
                    it.setOnClickListener { WebActivity.start(activity, App.config().anchorRankUrl(), null, true) }
                } else {
                    it.gone()
                }
            }

            binding.openAnchor.let {
                // openAnchorPlaceholder is toggled together with openAnchor, so both are either
                // shown or hidden.
                if (prepareAnchor) {
                    it.visible()
                    binding.openAnchorPlaceholder.visible()
                    it.setOnClickListener { start(activity, OpenAnchorActivity::class.java) }
                } else {
                    it.gone()
                    binding.openAnchorPlaceholder.gone()
                }
            }

            // Each setupUI run replaces this listener. A pull fires both queries, and each
            // observer calls finishRefresh when its result arrives.
            binding.refreshLayout.setOnRefreshListener {
                vm.queryUserInfo()
                vm.queryStatistics()
            }
        }
    }

    /**
     * Does nothing unless the fragment is added and its binding still exists.
     */
    private fun finishRefresh() {
        if (isAdded) {
            viewBinding?.refreshLayout.let {
                if (it != null) {
                    it.finishRefresh()
                }
            }
        }
    }


    /**
     * Returns true when the caller may open the requested screen. For prepare-anchor users it
     * passes a start of OpenAnchorActivity to action and returns false, so the caller opens
     * nothing itself.
     */
    private fun checkAnchorPermissions(): Boolean {
        if (vm.um().isPrepareAnchor()) {
            action {
                start(it, OpenAnchorActivity::class.java)
            }
            return false
        } else {
            return true
        }
    }

}
