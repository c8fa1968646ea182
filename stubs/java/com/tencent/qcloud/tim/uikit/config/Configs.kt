// Stand-in for Tencent TUIKit (com.tencent.imsdk:tuikit, not served): its configuration holders.
package com.tencent.qcloud.tim.uikit.config

import com.tencent.imsdk.v2.V2TIMSDKConfig

class GeneralConfig {
    var isShowRead = false
}

class TUIKitConfigs {
    var sdkConfig: V2TIMSDKConfig? = null
    var generalConfig: GeneralConfig? = null
}
