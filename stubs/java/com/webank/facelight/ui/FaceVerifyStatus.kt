// Stand-in for WeBank's face verification SDK (WbCloudFaceLiveSdk, not served): the verification modes.
package com.webank.facelight.ui

class FaceVerifyStatus {
    enum class Mode { NUM, ACT, REFLECTION }
}
