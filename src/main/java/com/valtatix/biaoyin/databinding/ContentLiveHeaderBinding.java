/*
 * Binds the content_live_header layout to typed fields: a FrameLayout root with a circular avatar
 * image plus several text and image children. The inflate overloads inflate the layout and pass
 * the root to bind. bind looks up eight children by id in a fixed order, reassigning id before
 * each lookup so that a failure reports the right name. The root has no named field and is
 * reachable only through getRoot.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A view binding class for the content_live_header.xml layout file.
 */
public final class ContentLiveHeaderBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; no public field of this binding refers to the root.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The layout must use CircleImageView, or a subclass, under anchor_avatar for the cast on lookup
   * to succeed.
   */
  @NonNull
  public final CircleImageView anchorAvatar;

  @NonNull
  public final TextView anchorName;

  @NonNull
  public final ImageView attention;

  @NonNull
  public final TextView liveRoomId;

  @NonNull
  public final TextView liveTotalTime;

  @NonNull
  public final TextView menuReport;

  @NonNull
  public final TextView praiseOrCity;

  @NonNull
  public final TextView viewCount;

  private ContentLiveHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull CircleImageView anchorAvatar, @NonNull TextView anchorName,
      @NonNull ImageView attention, @NonNull TextView liveRoomId, @NonNull TextView liveTotalTime,
      @NonNull TextView menuReport, @NonNull TextView praiseOrCity, @NonNull TextView viewCount) {
    this.rootView = rootView;
    this.anchorAvatar = anchorAvatar;
    this.anchorName = anchorName;
    this.attention = attention;
    this.liveRoomId = liveRoomId;
    this.liveTotalTime = liveTotalTime;
    this.menuReport = menuReport;
    this.praiseOrCity = praiseOrCity;
    this.viewCount = viewCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLiveHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout params from the XML are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLiveHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params without attaching. The addView below attaches only
    // on request and needs a non-null parent then.
    View root = inflater.inflate(R.layout.content_live_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLiveHeaderBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      // Reassigning id before every lookup keeps it pointing at the view being searched, which is
      // what the error path reports.
      id = R.id.anchor_avatar;
      CircleImageView anchorAvatar = rootView.findViewById(id);
      if (anchorAvatar == null) {
        break missingId;
      }

      id = R.id.anchor_name;
      TextView anchorName = rootView.findViewById(id);
      if (anchorName == null) {
        break missingId;
      }

      id = R.id.attention;
      ImageView attention = rootView.findViewById(id);
      if (attention == null) {
        break missingId;
      }

      id = R.id.live_room_id;
      TextView liveRoomId = rootView.findViewById(id);
      if (liveRoomId == null) {
        break missingId;
      }

      id = R.id.live_total_time;
      TextView liveTotalTime = rootView.findViewById(id);
      if (liveTotalTime == null) {
        break missingId;
      }

      id = R.id.menu_report;
      TextView menuReport = rootView.findViewById(id);
      if (menuReport == null) {
        break missingId;
      }

      id = R.id.praise_or_city;
      TextView praiseOrCity = rootView.findViewById(id);
      if (praiseOrCity == null) {
        break missingId;
      }

      id = R.id.view_count;
      TextView viewCount = rootView.findViewById(id);
      if (viewCount == null) {
        break missingId;
      }

      // Reached only after all eight lookups found views, so every field is non-null as annotated.
      return new ContentLiveHeaderBinding((FrameLayout) rootView, anchorAvatar, anchorName,
          attention, liveRoomId, liveTotalTime, menuReport, praiseOrCity, viewCount);
    }
    // For example, a layout that lacks menu_report but has every earlier id fails here naming
    // menu_report, even if praise_or_city and view_count are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
