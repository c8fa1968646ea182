// Stand-in for FaceUnity nama's faceunity wrapper (com.faceunity:nama, native code, not served).
package com.faceunity.wrapper

@Suppress("ClassName")
class faceunity {
    companion object {
        @JvmStatic
        fun fuSetDefaultRotationMode(rotationMode: Int) {
        }
    }
}
