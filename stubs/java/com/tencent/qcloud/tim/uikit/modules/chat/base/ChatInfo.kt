// Stand-in for Tencent TUIKit's ChatInfo (com.tencent.imsdk:tuikit, not served): whom a chat is with.
package com.tencent.qcloud.tim.uikit.modules.chat.base

import java.io.Serializable

class ChatInfo : Serializable {
    var id: String = ""
    var chatName: String = ""
}
