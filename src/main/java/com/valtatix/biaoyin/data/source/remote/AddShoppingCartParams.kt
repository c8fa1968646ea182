/*
 * Nests one AddShoppingCartItem under the shoppingCart field.
 */
package com.valtatix.biaoyin.data.source.remote

data class AddShoppingCartParams(
        val shoppingCart: AddShoppingCartItem
)
