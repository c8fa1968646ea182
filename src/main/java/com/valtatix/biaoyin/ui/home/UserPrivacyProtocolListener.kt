package com.valtatix.biaoyin.ui.home

/**
 * 用户隐私协议DialogFragment 监听事件
 */
interface UserPrivacyProtocolListener {

    /**
     * 不同意
     */
    fun onDisagree()

    /**
     * 同意
     */
    fun onAgree()
}
