/*
 * Shows who claimed a red envelope, using the claim list that RedEnvelopeViewModel fetches by id
 * when the view is created. start sets the id, the viewer's own claim and the anchor flag, which
 * onViewCreated reads once. The header text is first chosen from that local data, and for anchors
 * it is replaced when the list arrives. On arrival the envelope summary goes into info and the top
 * random-mode claim into bestLuckId. Only after that is the adapter fed, so its badge check sees
 * both values.
 */
package com.valtatix.biaoyin.arch.live.red.envelope

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.FragmentManager

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppViewBindingDialogFragment
import com.valtatix.biaoyin.arch.vm.RedEnvelopeViewModel
import com.valtatix.biaoyin.data.interfaces.DialogCallback
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.source.api.RedEnvelopeApi
import com.valtatix.biaoyin.databinding.DialogRedEnvelopeDetailBinding
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.getDp
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.extension.visible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 红包详情弹窗
 */
class RedEnvelopeDetailFragment : AppViewBindingDialogFragment<DialogRedEnvelopeDetailBinding>() {
    /**
     * Passed unchanged to queryReceiveList; it stays 0 unless start or a caller sets it.
     */
    var redEnvelopeId: Long = 0L

    /**
     * The viewer's own claim. Null means the viewer got nothing, which selects the too-slow text
     * for non-anchors.
     */
    var targetRedEnvelope: RedEnvelopeReceiveInfo? = null
    var isAnchor: Boolean = false
    var listener: DialogCallback? = null

    private val redEnvelopeVm: RedEnvelopeViewModel by lazy { RedEnvelopeViewModel() }
    private var info: RedEnvelopeInfo? = null

    /** 初始化 ViewBinding */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewBinding = DialogRedEnvelopeDetailBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 关闭点击事件
        viewBinding?.close?.setOnClickListener { dismiss() }

        // 主播和用户样式处理
        viewBinding?.apply {
            if (isAnchor) {
                // 主播隐藏恭喜布局
                congratulation.gone()
                grabAmount.text = ""
            } else {
                // 用户根据是否抢到红包显示恭喜布局
                val notEmptyTag = targetRedEnvelope != null
                congratulation.apply { if (notEmptyTag) visible() else gone() }
                grabAmount.text = if (notEmptyTag) "${targetRedEnvelope?.receivePrice?.toText()}元现金" else "手慢了，红包已抢完"
            }
            list.applyLinearConfig(adapter = targetAdapter, isSimple = false)
        }

        // 观察红包领取列表
        redEnvelopeVm.receiveList.observe(viewLifecycleOwner) {
            // A missing summary or list counts as zero, which sends the anchor check below to the
            // not-finished text.
            val quantity = it?.redbagDO?.quantity ?: 0
            val num = it?.redbagMemberDOS?.size ?: 0
            // 保存红包信息
            if (it?.redbagDO != null) {
                info = it.redbagDO
                viewBinding?.countAndAmount?.text = "${info?.quantity}个红包，共${info?.totalPrice?.toText()}元"
            }

            // 显示红包领取列表
            it?.redbagMemberDOS?.let { list ->
                if (list.isNotEmpty()) {
                    // 红包类型为2时查找最佳手气人
                    if (it.redbagDO?.bagType == RedEnvelopeApi.TYPE_RANDOM) findMaxAmount(list)
                    targetAdapter.setList(list)
                }
            }

            // 主播根据领取情况更新是否抢完文本
            if (isAnchor) {
                // Counts as finished only when there are claims and their count equals the
                // quantity. For example, quantity 5 with 5 claims is finished, 3 claims is not,
                // and 0 with 0 is not.
                viewBinding?.grabAmount?.text = if (num != 0 && quantity == num) "红包已抢完" else "红包还未抢完"
            }
        }
        redEnvelopeVm.queryReceiveList(redEnvelopeId)
    }

    /** 最佳手气id */
    private var bestLuckId: Long = 0L

    /** 查找最大金额 */
    private fun findMaxAmount(list: List<RedEnvelopeReceiveInfo>) {
        // Starts at 0.0 and uses a strict comparison, so the first of equal top amounts wins and
        // amounts of 0 or less never set bestLuckId. For example, amounts 2.0, 3.5, 3.5 pick the
        // first 3.5.
        var amount: Double = 0.0
        list.forEach {
            if (it.receivePrice > amount) {
                amount = it.receivePrice
                bestLuckId = it.id
            }
        }
    }

    /** 自定义窗口 */
    override fun customWindow(params: WindowManager.LayoutParams) {
        params.width = 290.getDp()
        params.height = 386.getDp()
    }

    /** 列表适配器 */
    private val targetAdapter: RedEnvelopeDetailAdapter by lazy {
        RedEnvelopeDetailAdapter()
    }

    /** 红包详情适配器 */
    private inner class RedEnvelopeDetailAdapter : BaseQuickAdapter<RedEnvelopeReceiveInfo, BaseViewHolder>(R.layout.dialog_red_envelope_detail_item) {
        override fun convert(holder: BaseViewHolder, item: RedEnvelopeReceiveInfo) {
            // 头像
            item.receiveUserPic.loadW200(holder.getView<ImageView>(R.id.avatar))
            // 其他信息
            holder.setText(R.id.name, item.receiveName)
                .setText(R.id.time, item.receiveTime.format("HH:mm"))
                .setText(R.id.amount, "${item.receivePrice.toText()}元")
                .setGone(R.id.best_luck, itemCount != info?.quantity || item.id != bestLuckId)
        }
    }

    companion object {
        /**
         * 启动红包详情弹窗
         * @param fm Fragment管理器
         * @param redEnvelopeId 红包id
         * @param target 目标领取红包
         * @param isAnchor 是否是主播
         */
        fun start(
            fm: FragmentManager,
            redEnvelopeId: Long,
            target: RedEnvelopeReceiveInfo? = null,
            isAnchor: Boolean = false
        ) {
            // The fields are assigned before show so that onViewCreated can read them.
            RedEnvelopeDetailFragment().apply {
                this.redEnvelopeId = redEnvelopeId
                this.targetRedEnvelope = target
                this.isAnchor = isAnchor
            }.show(fm)
        }
    }
}
