/*
 * A virtual order with an id and an amount, plus fixed ids and prices for three member levels.
 */
package com.valtatix.biaoyin.data.model

import java.io.Serializable

data class VirtualOrder(
    val id: Long,
    val amount: Double
) : Serializable {

    companion object {
        const val ID_MEMBER_LEVEL1 = 10L
        const val ID_MEMBER_LEVEL2 = 20L
        const val ID_MEMBER_LEVEL3 = 30L
        const val AMOUNT_MEMBER_LEVEL1 = 299.0
        const val AMOUNT_MEMBER_LEVEL2 = 5970.00
        const val AMOUNT_MEMBER_LEVEL3 = 20000.0

        /**
         * Builds the level-one order with id 10 and amount 299.0. Only level one has a factory
         * here.
         */
        fun memberLevel1(): VirtualOrder {
            return VirtualOrder(ID_MEMBER_LEVEL1, AMOUNT_MEMBER_LEVEL1)
        }
    }
}
