/*
 * Binds the content_live_playback_video_control layout to typed fields: a LinearLayout root with a
 * play image, a seek bar, current and total time labels, and commodity and share controls. The
 * root has no named field and is reached through getRoot. bind performs seven id lookups in a
 * fixed order and returns a binding only if all of them succeed. Otherwise it throws, naming the
 * first missing id.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

/**
 * A view binding class for the content_live_playback_video_control.xml layout file.
 */
public final class ContentLivePlaybackVideoControlBinding implements ViewBinding {
  /**
   * The only accessor for the root; no public field refers to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commodityCount;

  @NonNull
  public final ImageView commodityMenu;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final ImageView play;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageView shareMenu;

  @NonNull
  public final TextView totalTime;

  private ContentLivePlaybackVideoControlBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commodityCount, @NonNull ImageView commodityMenu,
      @NonNull TextView currentTime, @NonNull ImageView play, @NonNull SeekBar seekBar,
      @NonNull ImageView shareMenu, @NonNull TextView totalTime) {
    this.rootView = rootView;
    this.commodityCount = commodityCount;
    this.commodityMenu = commodityMenu;
    this.currentTime = currentTime;
    this.play = play;
    this.seekBar = seekBar;
    this.shareMenu = shareMenu;
    this.totalTime = totalTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLivePlaybackVideoControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the caller to add the root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLivePlaybackVideoControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params. attachToParent is applied separately by addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.content_live_playback_video_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLivePlaybackVideoControlBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.commodity_count;
      TextView commodityCount = rootView.findViewById(id);
      if (commodityCount == null) {
        break missingId;
      }

      id = R.id.commodity_menu;
      ImageView commodityMenu = rootView.findViewById(id);
      if (commodityMenu == null) {
        break missingId;
      }

      id = R.id.current_time;
      TextView currentTime = rootView.findViewById(id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = rootView.findViewById(id);
      if (play == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      // The view under seek_bar must be a SeekBar or a subclass, because findViewById's generic
      // result is cast on assignment.
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.share_menu;
      ImageView shareMenu = rootView.findViewById(id);
      if (shareMenu == null) {
        break missingId;
      }

      id = R.id.total_time;
      TextView totalTime = rootView.findViewById(id);
      if (totalTime == null) {
        break missingId;
      }

      // Reached only when all seven views are found. The root cast here throws ClassCastException
      // if the layout root is not a LinearLayout.
      return new ContentLivePlaybackVideoControlBinding((LinearLayout) rootView, commodityCount,
          commodityMenu, currentTime, play, seekBar, shareMenu, totalTime);
    }
    // For example, a layout with play but no seek_bar fails here naming seek_bar, and the later
    // ids are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
