/*
 * Immutable record of one service type: its name, explanation, id and timestamps.
 */
package com.valtatix.biaoyin.data.model

data class ServiceType(
    val id : Long,
    val editTime : Long,
    val createTime : Long,
    val serviceName : String,
    val serviceExplain : String
)
