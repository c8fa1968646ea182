// Stand-in for OPPO/Heytap push (com.heytap.msp.push, not served): a pass-through data message.
package com.heytap.msp.push.mode

class DataMessage {
    var messageID: String? = null
    var title: String? = null
    var content: String? = null
}
