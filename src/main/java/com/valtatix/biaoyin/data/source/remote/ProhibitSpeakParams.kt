/*
 * Request parameters for setting a speaking ban on users in a live room, with equality defined by
 * the array's contents.
 */
package com.valtatix.biaoyin.data.source.remote

data class ProhibitSpeakParams(
    val liveId: Long,
    val setType: Int,
    val userIds: LongArray,
) {

    /**
     * The default data-class equals compares arrays by reference, so this override compares
     * userIds by content instead. Two params holding the same ids in separate arrays are then
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This check rejects null and any other class, subclasses included.
        if (javaClass != other?.javaClass) return false

        other as ProhibitSpeakParams

        if (liveId != other.liveId) return false
        if (setType != other.setType) return false
        if (!userIds.contentEquals(other.userIds)) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the array contents so the result matches equals.
        var result = liveId.hashCode()
        result = 31 * result + setType
        result = 31 * result + userIds.contentHashCode()
        return result
    }
}
