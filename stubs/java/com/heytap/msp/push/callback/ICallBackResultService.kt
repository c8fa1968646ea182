// Stand-in for OPPO/Heytap push (com.heytap.msp.push, not served): the result callback of its calls.
package com.heytap.msp.push.callback

interface ICallBackResultService {
    fun onRegister(code: Int, registerId: String?)
    fun onUnRegister(code: Int)
    fun onSetPushTime(code: Int, s: String?)
    fun onGetPushStatus(code: Int, status: Int)
    fun onGetNotificationStatus(code: Int, status: Int)
}
