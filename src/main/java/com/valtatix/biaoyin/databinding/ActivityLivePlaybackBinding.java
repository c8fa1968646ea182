/*
 * Binds the live playback screen's ConstraintLayout root to seven children: two image buttons, a
 * progress bar, two video surfaces, a pager and a nested binding for an included control block.
 * Both inflate overloads end in bind, which looks each view up in a fixed order and stops at the
 * first absent one, throwing with that view's resource name. The holder is built only when all
 * seven are found, and its final fields are set once.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.valtatix.biaoyin.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class ActivityLivePlaybackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  /**
   * Holds a nested binding rather than a raw view; bind builds it from the view found under the
   * control id.
   */
  @NonNull
  public final ContentLivePlaybackVideoControlBinding control;

  @NonNull
  public final ImageView fullScreen;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TXCloudVideoView smallVideo;

  @NonNull
  public final TXCloudVideoView video;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityLivePlaybackBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView close,
      @NonNull ContentLivePlaybackVideoControlBinding control,
      @NonNull ImageView fullScreen, @NonNull ProgressBar progress,
      @NonNull TXCloudVideoView smallVideo, @NonNull TXCloudVideoView video,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.close = close;
    this.control = control;
    this.fullScreen = fullScreen;
    this.progress = progress;
    this.smallVideo = smallVideo;
    this.video = video;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLivePlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLivePlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached with a parent lets the parent shape the layout parameters. Attachment is
    // left to the explicit addView, which runs only when attachToParent is true and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_live_playback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLivePlaybackBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The check order decides which id is reported when several are missing. For example, with
    // both close and video absent, the block exits at close and the message names close.
    missingId: {
      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.control;
      View control = rootView.findViewById(id);
      if (control == null) {
        break missingId;
      }
      // The included control block's root view is passed to its own binding class's bind, which
      // builds the nested holder stored in control.
      ContentLivePlaybackVideoControlBinding binding_control = ContentLivePlaybackVideoControlBinding.bind(control);

      id = R.id.full_screen;
      ImageView fullScreen = rootView.findViewById(id);
      if (fullScreen == null) {
        break missingId;
      }

      // This id is read from the video player library's R class rather than the app's R, so the
      // progress bar in this layout must carry that library-declared id.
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

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Because smallVideo and video
      // share a type, swapping them would still compile and silently bind each field to the wrong
      // surface.
      return new ActivityLivePlaybackBinding((ConstraintLayout) rootView, close, binding_control,
          fullScreen, progress, smallVideo, video, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
