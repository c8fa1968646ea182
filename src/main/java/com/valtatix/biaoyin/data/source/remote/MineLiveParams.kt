/*
 * Holds a page number and an array of live status codes, with equality and hashing based on array
 * content, so two instances built from equal arrays compare equal.
 */
package com.valtatix.biaoyin.data.source.remote

data class MineLiveParams(val page: Int, val liveStatus: IntArray) {

    // Compare the array by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MineLiveParams

        if (page != other.page) return false
        if (!liveStatus.contentEquals(other.liveStatus)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = page
        // Keeps hashCode consistent with equals; page 2, for example, contributes 62 before the
        // array's content hash is added.
        result = 31 * result + liveStatus.contentHashCode()
        return result
    }
}
