/*
 * Lets a search result page react to new search content.
 */
package com.valtatix.biaoyin.ui.search

interface SearchInterface {
    fun onSearch(content: String)
}
