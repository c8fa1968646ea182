// Stand-in for Tencent TUIKit's MessageInfo (com.tencent.imsdk:tuikit, not served): one message shown in a chat.
package com.tencent.qcloud.tim.uikit.modules.message

class MessageInfo
