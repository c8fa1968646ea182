// Stand-in for WeBank's WbCloudNormal BaseResponse (a manual download, not served): the envelope of WeBank's server
// answers, read by Gson.
package com.webank.normal.net

open class BaseResponse<T> {
    var code: String? = null
    var msg: String? = null
    var bizSeqNo: String? = null
    var result: T? = null
}
