/*
 * Describes a shop category tree node whose children nest recursively and which prints itself as
 * JSON.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.toJson

data class ShopCategory(
    val id: Long,
    val name: String,
    val children: List<ShopCategory>? = null
) {
    override fun toString(): String = toJson()

    /**
     * Matches id, name and children. Child lists compare element by element through this same
     * method, so whole subtrees must match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShopCategory) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (children != other.children) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (children?.hashCode() ?: 0)
        return result
    }
}
