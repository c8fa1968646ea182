/*
 * Holds typed references to the views of the fragment_slidable_live_playback layout. Two included
 * sub-layouts, bottomInclude and headerInclude, are held as nested bindings alongside the chat
 * list, the commodity explanation controls, the video surfaces and the menu. Both inflate
 * overloads inflate without attaching, add the view to the given parent only on request, and pass
 * it to bind. bind looks up the children in a fixed order and, for each include, wraps the found
 * container with that sub-layout's own bind before moving on. The constructor runs only once every
 * lookup has succeeded; otherwise bind throws a NullPointerException that names the missing id.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;
import com.valtatix.biaoyin.ui.widget.RecyclerViewAtViewPager2;
import com.valtatix.biaoyin.ui.widget.TopShadowRecyclerView;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class FragmentSlidableLivePlaybackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ContentLivePlaybackVideoControlBinding bottomInclude;

  @NonNull
  public final TopShadowRecyclerView chatRecyclerView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView explainCommodityFold;

  @NonNull
  public final LinearLayout explainCommodityLayout;

  @NonNull
  public final RecyclerViewAtViewPager2 explainCommodityRecyclerView;

  @NonNull
  public final TextView explainCommodityUnfold;

  @NonNull
  public final ImageView fullScreen;

  @NonNull
  public final ContentLiveHeaderBinding headerInclude;

  @NonNull
  public final ConstraintLayout livePlaybackMenu;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TXCloudVideoView smallVideo;

  @NonNull
  public final TXCloudVideoView video;

  /**
   * Private, so instances come only from bind, which has already found every view passed in.
   */
  private FragmentSlidableLivePlaybackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView background,
      @NonNull ContentLivePlaybackVideoControlBinding bottomInclude,
      @NonNull TopShadowRecyclerView chatRecyclerView, @NonNull ImageView close,
      @NonNull TextView explainCommodityFold, @NonNull LinearLayout explainCommodityLayout,
      @NonNull RecyclerViewAtViewPager2 explainCommodityRecyclerView,
      @NonNull TextView explainCommodityUnfold, @NonNull ImageView fullScreen,
      @NonNull ContentLiveHeaderBinding headerInclude,
      @NonNull ConstraintLayout livePlaybackMenu, @NonNull ProgressBar progress,
      @NonNull TXCloudVideoView smallVideo, @NonNull TXCloudVideoView video) {
    this.rootView = rootView;
    this.background = background;
    this.bottomInclude = bottomInclude;
    this.chatRecyclerView = chatRecyclerView;
    this.close = close;
    this.explainCommodityFold = explainCommodityFold;
    this.explainCommodityLayout = explainCommodityLayout;
    this.explainCommodityRecyclerView = explainCommodityRecyclerView;
    this.explainCommodityUnfold = explainCommodityUnfold;
    this.fullScreen = fullScreen;
    this.headerInclude = headerInclude;
    this.livePlaybackMenu = livePlaybackMenu;
    this.progress = progress;
    this.smallVideo = smallVideo;
    this.video = video;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload: with no parent, the root gets no layout parameters from a parent and
   * stays detached.
   */
  @NonNull
  public static FragmentSlidableLivePlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSlidableLivePlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout parameters
    // from the parent without adding it. The addView below performs the attach only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_slidable_live_playback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSlidableLivePlaybackBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // id is reassigned before each search, so when any check breaks out, id still identifies the
    // view that was not found. The code after the block then turns it into a resource name.
    missingId: {
      id = R.id.background;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.bottomInclude;
      // The include is first found as a plain View. Only after the null check is it handed to
      // ContentLivePlaybackVideoControlBinding.bind, which builds the nested binding from it.
      View bottomInclude = rootView.findViewById(id);
      if (bottomInclude == null) {
        break missingId;
      }
      ContentLivePlaybackVideoControlBinding binding_bottomInclude = ContentLivePlaybackVideoControlBinding.bind(bottomInclude);

      id = R.id.chat_recycler_view;
      TopShadowRecyclerView chatRecyclerView = rootView.findViewById(id);
      if (chatRecyclerView == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.explain_commodity_fold;
      TextView explainCommodityFold = rootView.findViewById(id);
      if (explainCommodityFold == null) {
        break missingId;
      }

      id = R.id.explain_commodity_layout;
      LinearLayout explainCommodityLayout = rootView.findViewById(id);
      if (explainCommodityLayout == null) {
        break missingId;
      }

      id = R.id.explain_commodity_recycler_view;
      RecyclerViewAtViewPager2 explainCommodityRecyclerView = rootView.findViewById(id);
      if (explainCommodityRecyclerView == null) {
        break missingId;
      }

      id = R.id.explain_commodity_unfold;
      TextView explainCommodityUnfold = rootView.findViewById(id);
      if (explainCommodityUnfold == null) {
        break missingId;
      }

      id = R.id.full_screen;
      ImageView fullScreen = rootView.findViewById(id);
      if (fullScreen == null) {
        break missingId;
      }

      id = R.id.headerInclude;
      // Same pattern as bottomInclude: the container is checked here, and its contents are reached
      // through ContentLiveHeaderBinding rather than stored as separate fields of this class.
      View headerInclude = rootView.findViewById(id);
      if (headerInclude == null) {
        break missingId;
      }
      ContentLiveHeaderBinding binding_headerInclude = ContentLiveHeaderBinding.bind(headerInclude);

      id = R.id.live_playback_menu;
      ConstraintLayout livePlaybackMenu = rootView.findViewById(id);
      if (livePlaybackMenu == null) {
        break missingId;
      }

      // Resolved through the video player library's R class. A progress bar carrying only an
      // app-defined id would not be found, and bind would stop here.
      id = com.shuyu.gsyvideoplayer.lib.R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.small_video;
      TXCloudVideoView smallVideo = rootView.findViewById(id);
      if (smallVideo == null) {
        break missingId;
      }

      id = R.id.video;
      TXCloudVideoView video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      // Reaching this line means all fourteen lookups succeeded. The included sections are passed
      // as their nested bindings, not as raw views.
      return new FragmentSlidableLivePlaybackBinding((ConstraintLayout) rootView, background,
          binding_bottomInclude, chatRecyclerView, close, explainCommodityFold,
          explainCommodityLayout, explainCommodityRecyclerView, explainCommodityUnfold, fullScreen,
          binding_headerInclude, livePlaybackMenu, progress, smallVideo, video);
    }
    // getResourceName yields the id's full name in package:type/entry form, which is appended to
    // the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
