/*
 * Binds the live watch screen's ConstraintLayout root to nine children: a background image, close
 * and full-screen buttons, a hint text, a progress bar, two video surfaces, a pager and a text
 * named watchOther. Both inflate overloads inflate the layout and pass its root to bind. Bind
 * looks up each id in a fixed order and, at the first that is missing, throws a
 * NullPointerException carrying that id's resource name. Only when all nine lookups succeed is the
 * holder built, and its final fields are never reassigned.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.valtatix.biaoyin.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class ActivityLiveWatchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView fullScreen;

  @NonNull
  public final TextView hintMessage;

  @NonNull
  public final ProgressBar progress;

  /**
   * Shares the TXCloudVideoView type with video, so only the id lookups in bind keep the two
   * surfaces apart.
   */
  @NonNull
  public final TXCloudVideoView smallVideo;

  @NonNull
  public final TXCloudVideoView video;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final TextView watchOther;

  private ActivityLiveWatchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView background, @NonNull ImageView close, @NonNull ImageView fullScreen,
      @NonNull TextView hintMessage, @NonNull ProgressBar progress,
      @NonNull TXCloudVideoView smallVideo, @NonNull TXCloudVideoView video,
      @NonNull ViewPager2 viewPager, @NonNull TextView watchOther) {
    this.rootView = rootView;
    this.background = background;
    this.close = close;
    this.fullScreen = fullScreen;
    this.hintMessage = hintMessage;
    this.progress = progress;
    this.smallVideo = smallVideo;
    this.video = video;
    this.viewPager = viewPager;
    this.watchOther = watchOther;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveWatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveWatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only contributes layout parameters. The root is added by
    // hand when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_live_watch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveWatchBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookups run in the order written, so when both hintMessage and watchOther are absent, the
    // exit happens at hint_message and only that name is reported.
    missingId: {
      id = R.id.background;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.full_screen;
      ImageView fullScreen = rootView.findViewById(id);
      if (fullScreen == null) {
        break missingId;
      }

      id = R.id.hint_message;
      TextView hintMessage = rootView.findViewById(id);
      if (hintMessage == null) {
        break missingId;
      }

      // This id is read from the video player library's R class rather than the app's R, so the
      // progress bar must carry that library-declared id in this layout.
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

      id = R.id.watch_other;
      TextView watchOther = rootView.findViewById(id);
      if (watchOther == null) {
        break missingId;
      }

      // The cast requires the bound view to be the layout's ConstraintLayout root. hintMessage and
      // watchOther are both TextViews, as are the two video surfaces of one type, so argument
      // swaps would compile unnoticed.
      return new ActivityLiveWatchBinding((ConstraintLayout) rootView, background, close,
          fullScreen, hintMessage, progress, smallVideo, video, viewPager, watchOther);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
