/*
 * Handles a viewer's taps on a live room red envelope, building on LiveRoomRedEnvelopeUI, whose
 * apply runs before the click is wired. A tap passes three gates in order: a bound WeChat account,
 * following the anchor, then a server receive-status check. The result of that check picks the
 * share dialog, the detail page or the open dialog. Following and sharing both lead into
 * RedEnvelopeShareFragment. Confirming that dialog records the envelope id in a map shared by
 * every instance, which sets the share flag on later taps.
 */
package com.valtatix.biaoyin.arch.live.menu

import android.app.Activity
import android.content.Context
import android.util.LongSparseArray
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.arch.live.red.envelope.RedEnvelopeAttentionFragment
import com.valtatix.biaoyin.arch.live.red.envelope.RedEnvelopeDetailFragment
import com.valtatix.biaoyin.arch.live.red.envelope.RedEnvelopeInfo
import com.valtatix.biaoyin.arch.live.red.envelope.RedEnvelopeOpenFragment
import com.valtatix.biaoyin.arch.live.red.envelope.RedEnvelopeShareFragment
import com.valtatix.biaoyin.arch.vm.AnchorViewModel
import com.valtatix.biaoyin.arch.vm.RedEnvelopeViewModel
import com.valtatix.biaoyin.data.interfaces.DialogCallback
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.data.model.AttentionAnchorStatus
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.source.api.CheckReceiveStatusResponse
import com.valtatix.biaoyin.data.source.api.RedEnvelopeApi
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.databinding.ContentLiveRedEnvelopeBinding
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.wxapi.WxSDK

internal class LiveRoomUserRedEnvelopeUI(
  private val fm: FragmentManager,
  private val binding: ContentLiveRedEnvelopeBinding?,
  private val redEnvelopeVm: RedEnvelopeViewModel,
  private val anchorVm: AnchorViewModel,
  private val attentionStatus: AttentionAnchorStatus
) : LiveRoomRedEnvelopeUI(binding) {

  override fun apply(live: Live, anchor: Attention) {
    super.apply(live, anchor)
    binding?.run {
      redEnvelopeLayout.setOnClickListener {
        onRedEnvelopeClick(it.context)
      }
    }
  }

  // 点击红包弹窗操作区域逻辑：
  // 如果微信没有绑定，去绑定微信；
  // 如果没有关注主播，去关注主播；
  // 检测领取状态
  override fun onRedEnvelopeClick(context: Context) {
    // A missing user counts as unbound, so a viewer with no user record gets the binding dialog
    // first.
    if (!isBindWechat()) {
      onBindWechat(context)
    } else if (!attentionStatus.isAttention()) {
      onAttentionAnchor(context)
    } else {
      redEnvelopeVm.checkReceiveStatus(redEnvelopeId, object :
        ApiCallback<CheckReceiveStatusResponse>() {
        // A null response produces no dialog at all.
        override fun onSuccess(t: CheckReceiveStatusResponse?) {
          t?.let {
            onCheckReceiveStatusFinish(it)
          }
        }
      })
    }
  }

  // 检测领取结果处理：
  // 如果没有助力：
  // -已分享：打开「去助力界面」
  // -未分享：打开「分享窗」
  // 如果有助力：
  // -已拆：直接打开红包详情界面
  // -未拆：打开拆红包窗
  private fun onCheckReceiveStatusFinish(result: CheckReceiveStatusResponse) {
    if (!result.helpFlag) {
      onShare(isShare())
    } else if (result.redbagMemberDO != null && result.redbagDO != null) {
      RedEnvelopeDetailFragment.start(fm, result.redbagDO.id, result.redbagMemberDO)
    } else if (result.redbagDO != null) {
      // An ended envelope with no member record goes to the detail page instead of the open
      // dialog.
      if (RedEnvelopeApi.STATUS_END == result.redbagDO.status) {
        RedEnvelopeDetailFragment.start(fm, result.redbagDO.id)
      } else {
        openRedEnvelope(result.redbagDO)
      }
    }
  }

  // 绑定微信
  private fun onBindWechat(context: Context) {
    (context as? Activity)?.showDialog(
      "领取红包需要先绑定微信，是否绑定微信",
      positive = { WxSDK.get().login(context) }
    )
  }

  // 关注主播
  private fun onAttentionAnchor(context: Context) {
    RedEnvelopeAttentionFragment().apply {
      listener = object : DialogCallback {
        override fun onConfirm() {
          attentionAnchor(context)
        }

        override fun onCancel() {
        }
      }
    }.show(fm)
  }

  // 关注主播
  private fun attentionAnchor(context: Context) {
    anchorVm.attentionAnchor(anchorId, object : ApiCallback<Any>() {
      override fun onSuccess(t: Any?) {
        // After a fresh follow the share dialog always opens with share false, whatever
        // shareRecords holds.
        onShare(false)
      }

      override fun onFailure(code: String?, msg: String?, t: Throwable?) {
        context.toast("关注主播失败：$msg")
      }
    })
  }

  // 分享
  private fun onShare(isShare: Boolean) {
    RedEnvelopeShareFragment().apply {
      this.live = this@LiveRoomUserRedEnvelopeUI.live
      this.share = isShare
      this.status = this@LiveRoomUserRedEnvelopeUI.status
      listener = object : DialogCallback {
        override fun onConfirm() {
          // Only the key's presence matters, since isShare ignores the stored value.
          shareRecords.put(redEnvelopeId, true)
        }

        override fun onCancel() {
        }
      }
    }.show(fm)
  }

  private fun openRedEnvelope(info: RedEnvelopeInfo) {
    RedEnvelopeOpenFragment().apply {
      this.liveId = this@LiveRoomUserRedEnvelopeUI.liveId
      this.anchor = this@LiveRoomUserRedEnvelopeUI.anchor
      this.info = info
    }.show(fm)
  }

  // 是否已经绑定微信
  private fun isBindWechat(): Boolean {
    return UserManager.get().user?.isBindWechat ?: false
  }

  // 是否已经分享过这场红包
  private fun isShare(): Boolean {
    return shareRecords[redEnvelopeId] != null
  }

  companion object {
    // 是否已经分享过这场红包界面
    val shareRecords = LongSparseArray<Boolean>()
  }
}
