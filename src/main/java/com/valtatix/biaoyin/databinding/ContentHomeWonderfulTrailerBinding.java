/*
 * Binds the content_home_wonderful_trailer section: a FrameLayout root, exposed again as
 * wonderfulTrailerLayout, with a "more" text and a Banner. inflate loads the layout and passes its
 * root to bind. bind finds more and trailer_banner by ID in that order and throws a
 * NullPointerException naming the first missing one. It then casts the root and stores all three
 * views in final fields.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;
import com.youth.banner.Banner;

/**
 * 首页-精彩预告
 */
public final class ContentHomeWonderfulTrailerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView more;

  /**
   * A Banner from the com.youth.banner library, looked up like any other child view.
   */
  @NonNull
  public final Banner trailerBanner;

  @NonNull
  public final FrameLayout wonderfulTrailerLayout;

  private ContentHomeWonderfulTrailerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView more, @NonNull Banner trailerBanner,
      @NonNull FrameLayout wonderfulTrailerLayout) {
    this.rootView = rootView;
    this.more = more;
    this.trailerBanner = trailerBanner;
    this.wonderfulTrailerLayout = wonderfulTrailerLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentHomeWonderfulTrailerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentHomeWonderfulTrailerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, gives layout params only. Adding to it happens below, and only when
    // attachToParent is true with a non-null parent.
    View root = inflater.inflate(R.layout.content_home_wonderful_trailer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentHomeWonderfulTrailerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.more;
      TextView more = rootView.findViewById(id);
      if (more == null) {
        break missingId;
      }

      id = R.id.trailer_banner;
      Banner trailerBanner = rootView.findViewById(id);
      if (trailerBanner == null) {
        break missingId;
      }

      // The cast comes after both lookups, so a missing more or trailer_banner is reported before
      // a wrong root type causes ClassCastException.
      FrameLayout wonderfulTrailerLayout = (FrameLayout) rootView;

      return new ContentHomeWonderfulTrailerBinding((FrameLayout) rootView, more, trailerBanner,
          wonderfulTrailerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message holds the full resource name of whichever of the two lookups returned null
    // first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
