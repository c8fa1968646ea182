/*
 * Inflates or wraps the mx_home_member_shop_header layout and binds its FrameLayout root, a
 * CircleImageView and three TextViews to final fields. Both inflate overloads delegate to bind,
 * which looks each child up in order. It throws a NullPointerException naming the first missing
 * id, so a returned binding is always complete.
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
 * The private constructor restricts creation to bind, which supplies every field only after it has
 * been found.
 */
public final class MxHomeMemberShopHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView deposit;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView switchUser;

  private MxHomeMemberShopHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull CircleImageView avatar, @NonNull TextView deposit, @NonNull TextView name,
      @NonNull TextView switchUser) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.deposit = deposit;
    this.name = name;
    this.switchUser = switchUser;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MxHomeMemberShopHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MxHomeMemberShopHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent is used only to build layout params for the
    // root.
    View root = inflater.inflate(R.layout.mx_home_member_shop_header, parent, false);
    // When true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MxHomeMemberShopHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks to the code after this block, skipping the return.
    missingId: {
      id = R.id.avatar;
      // avatar must resolve to a CircleImageView; a view of another class with this id throws
      // ClassCastException.
      CircleImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.deposit;
      TextView deposit = rootView.findViewById(id);
      if (deposit == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.switch_user;
      TextView switchUser = rootView.findViewById(id);
      if (switchUser == null) {
        break missingId;
      }

      // rootView must be a FrameLayout for this cast; another root type throws ClassCastException.
      return new MxHomeMemberShopHeaderBinding((FrameLayout) rootView, avatar, deposit, name,
          switchUser);
    }
    // Example: with avatar and deposit found but name missing, id is R.id.name here and
    // switch_user is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
