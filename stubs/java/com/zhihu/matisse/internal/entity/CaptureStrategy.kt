// Stand-in for Matisse (com.zhihu.android:matisse, not served): where a photo taken in the picker is stored.
package com.zhihu.matisse.internal.entity

class CaptureStrategy(val isPublic: Boolean, val authority: String?)
