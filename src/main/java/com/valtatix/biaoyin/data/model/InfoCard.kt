/*
 * Carries a template id, title and content, and prints itself as JSON through toString.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.toJson

data class InfoCard(
    val templateId: Int,
    val infoTitle: String,
    val infoContent: String
) {
    override fun toString(): String {
        return toJson()
    }
}
