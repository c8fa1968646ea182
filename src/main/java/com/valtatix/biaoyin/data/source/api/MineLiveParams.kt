/*
 * Pairs a page number with live status codes, comparing the array by contents.
 */
package com.valtatix.biaoyin.data.source.api

import java.util.Arrays

data class MineLiveParams(
    val page: Int,
    val liveStatus: IntArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MineLiveParams

        if (page != other.page) return false
        if (!Arrays.equals(liveStatus, other.liveStatus)) return false

        return true
    }

    override fun hashCode(): Int {
        // Page 2 gives 62 plus the array's content hash, consistent with equals.
        return page * 31 + Arrays.hashCode(liveStatus)
    }
}
