/*
 * Wraps a single WithdrawalDetail, which is non-null and must be passed to the constructor.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.WithdrawalDetail

data class QueryWithdrawalInfoResponse(val memberPresentInfo: WithdrawalDetail)
