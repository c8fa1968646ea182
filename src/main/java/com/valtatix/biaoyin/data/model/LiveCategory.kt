/*
 * Names a live category; equality and hashing use only id, so any category with id 0 equals the
 * shared ATTENTION entry, whatever its name.
 */
package com.valtatix.biaoyin.data.model

import java.io.Serializable

data class LiveCategory(
    val id: Long,
    val name: String
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LiveCategory

        if (id != other.id) return false

        return true
    }

    override fun hashCode() = id.hashCode()

    companion object {
        val ATTENTION = LiveCategory(0, "关注")
    }
}
