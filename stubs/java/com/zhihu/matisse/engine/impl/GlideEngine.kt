// Stand-in for Matisse (com.zhihu.android:matisse, not served): its Glide thumbnail engine; the system picker draws
// its own thumbnails, so this only names the choice.
package com.zhihu.matisse.engine.impl

class GlideEngine
