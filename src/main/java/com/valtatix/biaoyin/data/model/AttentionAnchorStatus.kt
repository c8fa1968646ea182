/*
 * Contract for models that can report their follow status.
 */
package com.valtatix.biaoyin.data.model

interface AttentionAnchorStatus {

    /**
     * 获取 关注状态
     */
    fun isAttention(): Boolean
}
