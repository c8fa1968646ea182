/*
 * Bundles an expiry timestamp with optional dictionaries and share settings.
 */
package com.valtatix.biaoyin.data.model

data class Config(

        val expireDate: Long,

        /**
         * 数据字典
         */

        val dictionaries: Dictionaries?,

        /**
         * 分享配置
         */
        val share: ShareConfig?
)
