// Stand-in for Tencent TUIKit (com.tencent.imsdk:tuikit, not served): its callback and IM event listener types.
package com.tencent.qcloud.tim.uikit.base

interface IUIKitCallBack {
    fun onSuccess(data: Any?)
    fun onError(module: String?, errCode: Int, errMsg: String?)
}

abstract class IMEventListener {
    open fun onForceOffline() {}

    open fun onUserSigExpired() {}
}
