// Stand-in for GSYVideoPlayer's library R class (com.shuyu:GSYVideoPlayer, not served): the binding classes read the
// progress bar's id from it. As with every library R linked into the app, its ids are the app's.
package com.shuyu.gsyvideoplayer.lib;

public final class R {
    public static final class id extends com.valtatix.biaoyin.R.id {
    }
}
