/*
 * Carries one supplier's details from the server, which may be null.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.source.remote.SupplierInfo

data class QuerySupplierResponse(val supplier: SupplierInfo?)
