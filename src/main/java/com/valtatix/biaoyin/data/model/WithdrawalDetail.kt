/*
 * Carries one withdrawal record and exposes it through the IWithdrawalRecord accessors. Optional
 * text fields default to empty strings when left out at construction.
 */
package com.valtatix.biaoyin.data.model

data class WithdrawalDetail(
    val id: Long,
    val supplierId: Long,
    val mid: Long,
    val amount: Double,
    val bankName: String? = "",
    val bankcardNo: String? = "",
    val createTime: Long,
    val identityCard: String? = "",
    val mobile: String? = "",
    val name: String,
    val payOrganization: String? = "",
    val changeState: Int,
    val withDrawStatus: Int,
    val withdrawOrderNo: String
) : IWithdrawalRecord {

    override fun withdrawalRecordId(): Long = id

    override fun withdrawalRecordName(): String = name

    /**
     * A null card number becomes an empty string, so the account accessor never returns null.
     */
    override fun withdrawalRecordAccount(): String = bankcardNo ?: ""

    override fun withdrawalRecordTime(): Long = createTime

    /**
     * Reports withDrawStatus rather than changeState.
     */
    override fun withdrawalRecordStatus(): Int = withDrawStatus

    override fun withdrawalRecordAmount(): Double = amount
}
