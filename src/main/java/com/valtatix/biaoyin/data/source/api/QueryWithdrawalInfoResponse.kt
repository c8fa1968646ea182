/*
 * Wraps a single withdrawal's details, declared non-null unlike most sibling responses.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.WithdrawalDetail

data class QueryWithdrawalInfoResponse(val memberPresentInfo: WithdrawalDetail)
