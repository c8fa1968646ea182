/*
 * Holds typed references to the views of the fragment_slidable_live layout: background and close
 * images, a hint text, a progress bar, two TXCloudVideoView surfaces and a ViewPager2, all under a
 * ConstraintLayout root. Callers either inflate the layout through one of the inflate overloads or
 * pass an existing view to bind. Both routes end in bind, which looks up every child by id and
 * builds the binding only when all of them are found. Otherwise it throws, naming the first
 * missing id.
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

public final class FragmentSlidableLiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView hintMessage;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TXCloudVideoView smallVideo;

  @NonNull
  public final TXCloudVideoView video;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentSlidableLiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView background, @NonNull ImageView close, @NonNull TextView hintMessage,
      @NonNull ProgressBar progress, @NonNull TXCloudVideoView smallVideo,
      @NonNull TXCloudVideoView video, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.background = background;
    this.close = close;
    this.hintMessage = hintMessage;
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
  public static FragmentSlidableLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSlidableLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when a parent is given, so the parent only supplies
    // layout parameters. Attaching is done by the explicit addView below, and only when requested.
    View root = inflater.inflate(R.layout.fragment_slidable_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSlidableLiveBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Each lookup stores its id before searching, so after a break the id still names the view
    // that was not found. For example, if background is present but close is absent, the block
    // exits with id equal to R.id.close, and the message reports that name.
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

      id = R.id.hint_message;
      TextView hintMessage = rootView.findViewById(id);
      if (hintMessage == null) {
        break missingId;
      }

      // This id comes from the video player library's R class rather than the app's, so the
      // progress bar is only found if it carries that library id.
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

      // The root cast requires the layout's top-level view to be a ConstraintLayout.
      return new FragmentSlidableLiveBinding((ConstraintLayout) rootView, background, close,
          hintMessage, progress, smallVideo, video, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
