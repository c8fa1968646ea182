/*
 * Inflates or wraps the mx_home_member_header layout and binds its FrameLayout root, a
 * CircleImageView and three TextViews to final fields. Both inflate overloads route through bind,
 * which checks each child in turn and throws, naming the first id it cannot find. Callers
 * therefore receive either a fully populated binding or an exception.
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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The constructor is private, so bind is the only entry point, and it guarantees every field is
 * non-null.
 */
public final class MxHomeMemberHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView inviteCode;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView switchShop;

  private MxHomeMemberHeaderBinding(@NonNull FrameLayout rootView, @NonNull CircleImageView avatar,
      @NonNull TextView inviteCode, @NonNull TextView name, @NonNull TextView switchShop) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.inviteCode = inviteCode;
    this.name = name;
    this.switchShop = switchShop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MxHomeMemberHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MxHomeMemberHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is consulted for layout params while attachToRoot stays false, leaving attachment
    // to the check below.
    View root = inflater.inflate(R.layout.mx_home_member_header, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MxHomeMemberHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A break leaves the block before the return, so the statements after it execute only when
    // some lookup returned null.
    missingId: {
      id = R.id.avatar;
      // The view with id avatar must be a CircleImageView; a view of a different class throws
      // ClassCastException at this assignment.
      CircleImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.invite_code;
      TextView inviteCode = rootView.findViewById(id);
      if (inviteCode == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.switch_shop;
      TextView switchShop = rootView.findViewById(id);
      if (switchShop == null) {
        break missingId;
      }

      // The root passed in must be a FrameLayout for this cast to hold.
      return new MxHomeMemberHeaderBinding((FrameLayout) rootView, avatar, inviteCode, name,
          switchShop);
    }
    // Example: if invite_code is missing, id is R.id.invite_code here, so the message names
    // invite_code and name and switch_shop are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
