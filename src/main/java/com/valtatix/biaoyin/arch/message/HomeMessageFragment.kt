package com.valtatix.biaoyin.arch.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.base.AppViewBindingFragment
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.databinding.FragmentHomeMessageBinding
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.ui.common.WebActivity
import com.valtatix.biaoyin.ui.message.MessageActivity
import com.valtatix.biaoyin.ui.message.transaction.TransactionActivity
import com.valtatix.biaoyin.data.model.ChatRecord

class HomeMessageFragment : AppViewBindingFragment<FragmentHomeMessageBinding>() {

    private val vm by activityViewModels<HomeMessageViewModel>()
    private val targetAdapter by lazy { ChatAdapter() }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        setViewBinding(FragmentHomeMessageBinding.inflate(inflater, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getViewBinding()?.apply {
            menuTransactionLayout.setOnClickListener {
                TransactionActivity.start(view.context)
            }
            menuHelpLayout.setOnClickListener {
                openHelp()
            }
            menuSystemLayout.setOnClickListener {
                openMessage("system", "系统消息")
            }
            menuEarningsNoticeLayout.setOnClickListener {
                openMessage("profit", "收益通知")
            }
            menuOfficialAnnouncementLayout.setOnClickListener {
                openMessage("notice", "官方公告")
            }
            refreshLayout.setOnRefreshListener {
                vm.queryHistoryUnreadMessage()
            }
            recyclerView.applyLinearConfig(adapter = targetAdapter, nestedScrollingEnabled = false)
        }

        targetAdapter.apply {
            setOnItemClickListener { _, _, position -> onItemClick(getItem(position), position) }
            setOnItemLongClickListener { _, _, position -> onItemLongClick(getItem(position));true }
        }

        vm.message.apply {
            observe(viewLifecycleOwner) {
                targetAdapter.setList(it)
                resetRefreshLayout()
            }
            state.observe(viewLifecycleOwner) {
                resetRefreshLayout()
            }
        }

        vm.subscribe()
        vm.getHistoryUnreadMessage()
    }

    override fun onResume() {
        super.onResume()
        vm.queryHistoryUnreadMessage()
    }

    override fun onDestroyView() {
        vm.unsubscribe()
        super.onDestroyView()
    }

    private fun onItemClick(item: ChatRecord, position: Int) {
        ChatActivity.start(requireActivity(), item.id, item.title)
        vm.readMessage(item)
        // 本地更新
        item.unreadCount = 0
        targetAdapter.notifyItemChanged(position)
    }

    private fun onItemLongClick(item: ChatRecord) {
        requireActivity().showDialog("删除和「${item.title}」的对话？", positive = {
            vm.deleteMessage(item)
            targetAdapter.remove(item)
        })
    }

    private fun resetRefreshLayout() {
        if (isAdded) {
            getViewBinding()?.refreshLayout?.finishRefresh()
        }
    }

    private fun openHelp() {
        WebActivity.start(requireActivity(), App.config().helpUrl(), "客服与帮助")
    }

    private fun openMessage(type: String, title: String) {
        MessageActivity.start(requireActivity(), type, title)
    }
}
