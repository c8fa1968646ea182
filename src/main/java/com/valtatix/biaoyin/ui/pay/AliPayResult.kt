/*
 * Copies the result, resultStatus and memo entries of a raw string map into nullable fields and
 * joins them into one string.
 */
package com.valtatix.biaoyin.ui.pay

class AliPayResult(rawResult: Map<String, String>) {
    var result: String?=null
    var resultStatus: String?=null
    var memo: String?=null

    init {
        for (key in rawResult.keys) {
            // Keys other than these three are ignored, and a missing key leaves its field null.
            when(key){
                "result" -> result = rawResult[key]
                "memo" -> memo = rawResult[key]
                "resultStatus" -> resultStatus = rawResult[key]
            }
        }
    }

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
