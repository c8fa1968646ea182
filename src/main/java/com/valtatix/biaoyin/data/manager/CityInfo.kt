/*
 * Holds a name and a value, with an optional parent that defaults to an empty string.
 */
package com.valtatix.biaoyin.data.manager

class CityInfo(
    val name: String,
    val value: String,
    val parent: String? = ""
)
