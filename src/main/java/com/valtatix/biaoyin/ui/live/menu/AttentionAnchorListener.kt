/*
 * Callback that AttentionAnchorFragment calls after a follow request succeeds.
 */
package com.valtatix.biaoyin.ui.live.menu

interface AttentionAnchorListener {
    fun onAttentionAnchorSuccess()
}
