/*
 * Binds the content_live_push_end_view layout to typed fields: a FrameLayout root with attention,
 * like and share counts and a time label. bind looks up the four text views by id in order and
 * casts the root to endLayout after the first lookup. The first missing id aborts the bind with an
 * exception naming it.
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

/**
 * A view binding class for the content_live_push_end_view.xml layout file.
 */
public final class ContentLivePushEndViewBinding implements ViewBinding {
  /**
   * Same object as endLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView attentionCount;

  @NonNull
  public final FrameLayout endLayout;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final TextView shareCount;

  @NonNull
  public final TextView time;

  private ContentLivePushEndViewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView attentionCount, @NonNull FrameLayout endLayout,
      @NonNull TextView likeCount, @NonNull TextView shareCount, @NonNull TextView time) {
    this.rootView = rootView;
    this.attentionCount = attentionCount;
    this.endLayout = endLayout;
    this.likeCount = likeCount;
    this.shareCount = shareCount;
    this.time = time;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLivePushEndViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout params are dropped and the view is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLivePushEndViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives the root layout params without attaching it. addView below attaches only when
    // asked and requires a non-null parent then.
    View root = inflater.inflate(R.layout.content_live_push_end_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLivePushEndViewBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.attention_count;
      TextView attentionCount = rootView.findViewById(id);
      if (attentionCount == null) {
        break missingId;
      }

      // The root is this layout, so it is cast instead of looked up; a root of another class
      // throws ClassCastException.
      FrameLayout endLayout = (FrameLayout) rootView;

      id = R.id.like_count;
      TextView likeCount = rootView.findViewById(id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.share_count;
      TextView shareCount = rootView.findViewById(id);
      if (shareCount == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      // Reached only when all four lookups found views.
      return new ContentLivePushEndViewBinding((FrameLayout) rootView, attentionCount, endLayout,
          likeCount, shareCount, time);
    }
    // id names the failing lookup: for example, it is R.id.time when the three counts exist but
    // time is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
