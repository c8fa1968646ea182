package com.valtatix.biaoyin.arch.live.im

//聊天消息发送通知接口
interface ChatMessageSendListener {

    /*** 发送成功后的回调 */
    fun onSendMessageSuccess()

    /*** 发送失败后的回调 */
    fun onSendMessageFailure(code: Int, desc: String?)

    /*** 发送时的禁言回调 */
    fun onForbiddenChat()
}
