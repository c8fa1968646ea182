/*
 * Binds the live subscribe screen's FrameLayout root to seventeen child views. They include a
 * collapsing toolbar layout and a toolbar, a cover image with its own frame, a circular avatar,
 * name and title texts, text views named day, hour, minute and second, several action images and a
 * RecyclerView. Both inflate overloads inflate the layout and pass its root to bind. Bind resolves
 * the ids in the written order, which is alphabetical, and throws at the first that is absent.
 * Only when every lookup succeeds is the holder built.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityLiveSubscribeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The avatar type comes from the circleimageview library, so the layout must declare that class
   * under this id for the typed lookup to succeed.
   */
  @NonNull
  public final CircleImageView anchorAvatars;

  @NonNull
  public final TextView anchorName;

  @NonNull
  public final ImageView attention;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView day;

  @NonNull
  public final TextView hour;

  @NonNull
  public final ImageView liveCover;

  /**
   * A second FrameLayout besides the root, found separately from the liveCover image it sits
   * alongside in the lookups.
   */
  @NonNull
  public final FrameLayout liveCoverLayout;

  @NonNull
  public final TextView minute;

  /**
   * Only the view is bound; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView second;

  @NonNull
  public final ImageView share;

  /**
   * The toolbar and the collapsing layout are both found from the root, because findViewById
   * searches the whole subtree, so nesting one inside the other needs no special handling.
   */
  @NonNull
  public final Toolbar shopToolbar;

  @NonNull
  public final ImageView subscribe;

  @NonNull
  public final TextView title;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final TextView watch;

  private ActivityLiveSubscribeBinding(@NonNull FrameLayout rootView,
      @NonNull CircleImageView anchorAvatars, @NonNull TextView anchorName,
      @NonNull ImageView attention, @NonNull ImageView back, @NonNull TextView day,
      @NonNull TextView hour, @NonNull ImageView liveCover, @NonNull FrameLayout liveCoverLayout,
      @NonNull TextView minute, @NonNull RecyclerView recyclerView, @NonNull TextView second,
      @NonNull ImageView share, @NonNull Toolbar shopToolbar, @NonNull ImageView subscribe,
      @NonNull TextView title, @NonNull CollapsingToolbarLayout toolbarLayout,
      @NonNull TextView watch) {
    this.rootView = rootView;
    this.anchorAvatars = anchorAvatars;
    this.anchorName = anchorName;
    this.attention = attention;
    this.back = back;
    this.day = day;
    this.hour = hour;
    this.liveCover = liveCover;
    this.liveCoverLayout = liveCoverLayout;
    this.minute = minute;
    this.recyclerView = recyclerView;
    this.second = second;
    this.share = share;
    this.shopToolbar = shopToolbar;
    this.subscribe = subscribe;
    this.title = title;
    this.toolbarLayout = toolbarLayout;
    this.watch = watch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveSubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveSubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached with the parent used for layout parameters. The manual addView runs only
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_live_subscribe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveSubscribeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // With the alphabetical lookup order, a layout missing both share and watch reports share,
    // because it is checked first.
    missingId: {
      id = R.id.anchor_avatars;
      // findViewById returns a generic type, so a view under this id that is not a CircleImageView
      // fails with a ClassCastException at this assignment rather than reaching the null check.
      CircleImageView anchorAvatars = rootView.findViewById(id);
      if (anchorAvatars == null) {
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

      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.day;
      TextView day = rootView.findViewById(id);
      if (day == null) {
        break missingId;
      }

      id = R.id.hour;
      TextView hour = rootView.findViewById(id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.live_cover;
      ImageView liveCover = rootView.findViewById(id);
      if (liveCover == null) {
        break missingId;
      }

      id = R.id.live_cover_layout;
      FrameLayout liveCoverLayout = rootView.findViewById(id);
      if (liveCoverLayout == null) {
        break missingId;
      }

      id = R.id.minute;
      TextView minute = rootView.findViewById(id);
      if (minute == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.second;
      TextView second = rootView.findViewById(id);
      if (second == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = rootView.findViewById(id);
      if (share == null) {
        break missingId;
      }

      id = R.id.shop_toolbar;
      Toolbar shopToolbar = rootView.findViewById(id);
      if (shopToolbar == null) {
        break missingId;
      }

      id = R.id.subscribe;
      ImageView subscribe = rootView.findViewById(id);
      if (subscribe == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.watch;
      TextView watch = rootView.findViewById(id);
      if (watch == null) {
        break missingId;
      }

      // Day, hour, minute, second and the other TextViews share one type, so swapping any of them
      // in this argument list would compile and bind fields to the wrong views. The constructor
      // order must be kept exactly.
      return new ActivityLiveSubscribeBinding((FrameLayout) rootView, anchorAvatars, anchorName,
          attention, back, day, hour, liveCover, liveCoverLayout, minute, recyclerView, second,
          share, shopToolbar, subscribe, title, toolbarLayout, watch);
    }
    // getResourceName returns the full package:type/entry form, so the message identifies the view
    // by name rather than by its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
