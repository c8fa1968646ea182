/*
 * Holds one deposit refund record and presents it through the IWithdrawalRecord interface, so it
 * can be listed with other withdrawal records.
 */
package com.valtatix.biaoyin.data.model

data class RefundDepositDetail(
    val id: Long,
    val createTime: Long,
    val alipayName: String?,
    val alipayNo: String?,
    val returnNo: String?,
    val returnPrice: Double,
    val returnStatus: Int,
    val returnPath: Int?,
    val returnTime: Long?,
    val returnUser: String?,
    val returnUserId: Int?,
    val supplierId: Long
) : IWithdrawalRecord {
    override fun withdrawalRecordId(): Long = id
    /**
     * A null alipayName becomes an empty string because the interface returns a non-null String;
     * alipayNo is mapped the same way below.
     */
    override fun withdrawalRecordName(): String = alipayName ?: ""
    override fun withdrawalRecordAccount(): String = alipayNo ?: ""
    override fun withdrawalRecordTime(): Long = createTime
    override fun withdrawalRecordStatus(): Int = returnStatus
    override fun withdrawalRecordAmount(): Double = returnPrice
}
