/*
 * Nests one AddShoppingCartItem under a shoppingCart field as the request body.
 */
package com.valtatix.biaoyin.data.source.api

data class AddShoppingCartParams(
    val shoppingCart: AddShoppingCartItem
)
