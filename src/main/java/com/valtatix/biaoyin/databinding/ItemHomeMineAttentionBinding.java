/*
 * Holds typed references to the views of the item_home_mine_attention layout under a FrameLayout
 * root. These are a circular avatar with its border view and border container, a live-status
 * indicator made of an image inside a linear layout, and a name label. Both inflate overloads
 * inflate detached, attach on request and defer to bind. bind finds each view by id in turn and
 * either builds the binding or throws, naming the first missing id.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 首页-我的-关注
 */
public final class ItemHomeMineAttentionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final View avatarBorder;

  @NonNull
  public final FrameLayout avatarBorderLayout;

  @NonNull
  public final ImageView liveStatusAnim;

  @NonNull
  public final LinearLayout liveStatusLayout;

  @NonNull
  public final TextView name;

  private ItemHomeMineAttentionBinding(@NonNull FrameLayout rootView,
      @NonNull CircleImageView avatar, @NonNull View avatarBorder,
      @NonNull FrameLayout avatarBorderLayout, @NonNull ImageView liveStatusAnim,
      @NonNull LinearLayout liveStatusLayout, @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarBorder = avatarBorder;
    this.avatarBorderLayout = avatarBorderLayout;
    this.liveStatusAnim = liveStatusAnim;
    this.liveStatusLayout = liveStatusLayout;
    this.name = name;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeMineAttentionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeMineAttentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent supplied and attachToRoot false, the FrameLayout root gets layout parameters
    // from the parent but is not added to it. For the one-argument overload the parent is null, so
    // no such parameters are created.
    View root = inflater.inflate(R.layout.item_home_mine_attention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeMineAttentionBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // id holds the id of the lookup in progress. If, say, avatar and avatarBorder are found but
    // avatarBorderLayout is not, the break leaves id at R.id.avatar_border_layout for the message.
    missingId: {
      id = R.id.avatar;
      CircleImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_border;
      // avatarBorder is kept as a plain View, so a view of any type under this id satisfies the
      // lookup.
      View avatarBorder = rootView.findViewById(id);
      if (avatarBorder == null) {
        break missingId;
      }

      id = R.id.avatar_border_layout;
      FrameLayout avatarBorderLayout = rootView.findViewById(id);
      if (avatarBorderLayout == null) {
        break missingId;
      }

      id = R.id.live_status_anim;
      ImageView liveStatusAnim = rootView.findViewById(id);
      if (liveStatusAnim == null) {
        break missingId;
      }

      id = R.id.live_status_layout;
      LinearLayout liveStatusLayout = rootView.findViewById(id);
      if (liveStatusLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a FrameLayout.
      return new ItemHomeMineAttentionBinding((FrameLayout) rootView, avatar, avatarBorder,
          avatarBorderLayout, liveStatusAnim, liveStatusLayout, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
