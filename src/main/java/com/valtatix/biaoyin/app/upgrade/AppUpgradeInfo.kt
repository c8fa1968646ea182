package com.valtatix.biaoyin.app.upgrade

import java.io.Serializable

/**
 * 版本检查结果；size 为安装包字节数，与已下载文件长度比较。
 */
data class AppUpgradeInfo(
    val hasUpdate: Boolean = false,
    val forceUpdate: Boolean = false,
    val version: String = "",
    val size: Long = 0,
    val installUrl: String = "",
    val updateDescription: String? = ""
) : Serializable
