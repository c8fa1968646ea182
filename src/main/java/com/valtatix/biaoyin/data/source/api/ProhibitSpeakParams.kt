/*
 * Holds a live id, a set type and user ids, with equality and hashing written out so that two
 * arrays count as equal by their contents.
 */
package com.valtatix.biaoyin.data.source.api

data class ProhibitSpeakParams(val liveId: Long, val setType: Int, val userIds: LongArray) {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProhibitSpeakParams

        if (liveId != other.liveId) return false
        if (setType != other.setType) return false
        if (!userIds.contentEquals(other.userIds)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = liveId.hashCode()
        result = 31 * result + setType
        // Hashing the array by content matches contentEquals above, so equal instances always get
        // the same hash.
        result = 31 * result + userIds.contentHashCode()
        return result
    }
}
