/*
 * Inflates or wraps the mx_home_member_mine_live layout and binds its FrameLayout root and four
 * required TextViews to final fields. bind resolves the TextViews in a fixed order and throws a
 * NullPointerException naming the first missing id. A binding therefore exists only when all four
 * were found.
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
 * Created only through bind, since the constructor is private; the fields never change afterwards.
 */
public final class MxHomeMemberMineLiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView attentionFans;

  @NonNull
  public final TextView mineLive;

  @NonNull
  public final TextView mineTrailer;

  @NonNull
  public final TextView openLive;

  private MxHomeMemberMineLiveBinding(@NonNull FrameLayout rootView,
      @NonNull TextView attentionFans, @NonNull TextView mineLive, @NonNull TextView mineTrailer,
      @NonNull TextView openLive) {
    this.rootView = rootView;
    this.attentionFans = attentionFans;
    this.mineLive = mineLive;
    this.mineTrailer = mineTrailer;
    this.openLive = openLive;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MxHomeMemberMineLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are generated for the root from a container and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MxHomeMemberMineLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that attaching happens only through the explicit addView
    // below.
    View root = inflater.inflate(R.layout.mx_home_member_mine_live, parent, false);
    // This branch dereferences parent, so parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MxHomeMemberMineLiveBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Order: attention_fans, mine_live, mine_trailer, open_live; a null at any step breaks
    // straight to the throw.
    missingId: {
      id = R.id.attention_fans;
      TextView attentionFans = rootView.findViewById(id);
      if (attentionFans == null) {
        break missingId;
      }

      id = R.id.mine_live;
      TextView mineLive = rootView.findViewById(id);
      if (mineLive == null) {
        break missingId;
      }

      id = R.id.mine_trailer;
      TextView mineTrailer = rootView.findViewById(id);
      if (mineTrailer == null) {
        break missingId;
      }

      id = R.id.open_live;
      TextView openLive = rootView.findViewById(id);
      if (openLive == null) {
        break missingId;
      }

      // rootView must be a FrameLayout or this cast throws ClassCastException.
      return new MxHomeMemberMineLiveBinding((FrameLayout) rootView, attentionFans, mineLive,
          mineTrailer, openLive);
    }
    // id here is the last value assigned before the break, which is the id whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
