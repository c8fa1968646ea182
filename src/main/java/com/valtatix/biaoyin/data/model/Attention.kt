/*
 * Serializable record of a followed anchor, with an optional attached live broadcast and a helper
 * that formats follower counts.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.replace
import java.io.Serializable

class Attention(
    val anchorId: Long,
    val editTime: Long,
    val createTime: Long,
    val anchorName: String,
    val anchorHeadImg: String?,
    val attentionCount: Long,
    val storeUse: Boolean,
    val progress: Boolean
): Serializable {
    /**
     * 直播信息
     */
    var liveBroadcast: Live? = null

    companion object{

        /**
         * Below 10000 the raw count is shown; otherwise it is divided by 10000 and passed to
         * replace(1), e.g. 12345 becomes 1.2345 before formatting.
         */
        fun attentionFansDesc(attentionCount: Long): String{
            return if (attentionCount < 10000) "${attentionCount}粉丝" else (attentionCount.toDouble() / 10000).replace(1) + "w粉丝"
        }
    }
}
