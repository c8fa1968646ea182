/*
 * Concrete BaseResponse subclass whose result type is GetFaceIdResult.
 */
package com.valtatix.biaoyin.ui.face

import com.webank.normal.net.BaseResponse

class GetFaceIdResponse : BaseResponse<GetFaceIdResult>()
