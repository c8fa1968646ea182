/*
 * Carries one message from a web page to native code: an integer type, matching one of the
 * companion constants, plus a map of named parameters whose values may be null.
 */
package com.valtatix.biaoyin.ui.common

import java.util.HashMap

data class WebModel(
    val type: Int,
    val data: HashMap<String, Any?>
) {

    companion object {
        /*
        * h5调用native界面
        **/
        const val TYPE_OPEN_ACTIVITY: Int = 1

        /*
        * h5通知native返回
        **/
        const val TYPE_BACK: Int = 2

        /*
        * h5通知native关闭
        **/
        const val TYPE_CLOSE: Int = 3

        /*
        * h5通知native登录
        **/
        const val TYPE_LOGIN: Int = 4

        /*
        * h5通知native分享
        **/
        const val TYPE_SHARE: Int = 5
    }
}
