/*
 * Returns one channel's fixed values as functions with constant results: identity strings, request
 * and order parameters, third-party SDK keys and H5 page addresses. Nothing is stored or computed.
 * MiaoXiApplication passes the instance to its SDK setup and exposes it through config().
 */
package com.valtatix.biaoyin.app.channel

/**
 * 渠道配置：应用名称、标识、第三方 SDK 的 Key 与各 H5 页面地址。
 * Keys and URLs of outside services are placeholders that point at nothing real.
 */
class ChannelConfiguration {

    /** 渠道标识，也是 Xml 文件名与 manifest 无 CHANNEL 时的默认渠道 */
    fun label() = "biaoyin"

    /** 应用名称 */
    fun app() = "示例直播"

    fun company() = "示例科技有限公司"

    fun packageName() = "com.valtatix.biaoyin"

    /** FileProvider authority, the same as the manifest's provider */
    fun provider() = "com.valtatix.biaoyin.fileprovider"

    /**
     * As a Long, 0xFFFF0199 exceeds Int.MAX_VALUE; toInt keeps the low 32 bits, giving a negative
     * Int whose alpha byte is FF, as Android colour ints expect.
     */
    fun accentColor(): Int = 0xFFFF0199.toInt()

    /** SD 卡根目录，以 "/" 结尾 */
    fun sdcardRootDir() = "Biaoyin/"

    // 请求头与下单参数
    fun source() = "biaoyin"

    /**
     * Sent together with source() as part of request and order parameters.
     */
    fun expansionType() = "app"

    fun appType() = "android"

    // 第三方 SDK
    fun pushAlias() = "biaoyin"

    fun umengAppKey() = "umeng-app-key"

    fun umengMessageSecret() = "umeng-message-secret"

    fun buglyAppId() = "bugly-app-id"

    fun liveLicense() = "https://license.live.example/biaoyin/TXLiveSDK.licence"

    fun liveKey() = "live-licence-key"

    /**
     * Unlike the other ids this one is an Int, so callers cannot treat it as a string.
     */
    fun timAppId() = 0

    fun xiaoMiPushAppId() = "xiaomi-push-app-id"

    fun xiaoMiPushAppKey() = "xiaomi-push-app-key"

    fun oppoPushAppKey() = "oppo-push-app-key"

    fun oppoPushAppSecret() = "oppo-push-app-secret"

    fun qiYuKey() = "qiyu-app-key"

    fun wechatAppId() = "wechat-app-id"

    fun faceAppId() = "face-app-id"

    fun faceKeyLicense() = "face-key-licence"

    // H5 页面
    fun homeUrl() = "https://web.shop.example/"

    /**
     * Has no trailing slash, unlike homeUrl, so a path appended to it needs its own leading "/".
     */
    fun defaultShareUrl() = "https://web.shop.example"

    fun helpUrl() = "https://web.shop.example/help.html"

    fun userAgreementUrl() = "https://web.shop.example/agreement/user.html"

    fun privacyUrl() = "https://web.shop.example/agreement/privacy.html"

    fun authenticationAgreementUrl() = "https://web.shop.example/agreement/authentication.html"

    fun applyResidencyAgreementUrl() = "https://web.shop.example/agreement/residency.html"

    fun exitShopAgreementUrl() = "https://web.shop.example/agreement/exit-shop.html"

    fun startLiveAgreementUrl() = "https://web.shop.example/agreement/live.html"

    fun anchorRankUrl() = "https://web.shop.example/anchor/rank.html"

    fun spreadAnchorUrl() = "https://web.shop.example/anchor/spread.html"

    fun spreadPrepareAnchorUrl() = "https://web.shop.example/anchor/spread-prepare.html"

    fun prepareAnchorUpgradeUrl() = "https://web.shop.example/anchor/upgrade.html"

    fun batchDeliveryTutorialUrl() = "https://web.shop.example/supplier/batch-delivery.html"
}
