/*
 * Serializable holder for a single sign string, which starts out empty.
 */
package com.valtatix.biaoyin.ui.face

import java.io.Serializable

class SignResponse : Serializable {

    /**
     * 签名
     */
    var sign = ""

}
