/*
 * Inflates or wraps the mx_home_member_data_manage layout, which has a FrameLayout root, and binds
 * its three required TextViews to final fields. bind looks them up in order and fails with a
 * NullPointerException naming the first absent id, so a returned binding is always complete.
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
 * Only bind can construct this class, through its private constructor.
 */
public final class MxHomeMemberDataManageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView money;

  @NonNull
  public final TextView popularize;

  @NonNull
  public final TextView team;

  private MxHomeMemberDataManageBinding(@NonNull FrameLayout rootView, @NonNull TextView money,
      @NonNull TextView popularize, @NonNull TextView team) {
    this.rootView = rootView;
    this.money = money;
    this.popularize = popularize;
    this.team = team;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MxHomeMemberDataManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MxHomeMemberDataManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root here; attachToParent controls the addView call below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.mx_home_member_data_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MxHomeMemberDataManageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Three lookups run here, and any null breaks out to the throw, skipping construction.
    missingId: {
      id = R.id.money;
      TextView money = rootView.findViewById(id);
      if (money == null) {
        break missingId;
      }

      id = R.id.popularize;
      TextView popularize = rootView.findViewById(id);
      if (popularize == null) {
        break missingId;
      }

      id = R.id.team;
      TextView team = rootView.findViewById(id);
      if (team == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException.
      return new MxHomeMemberDataManageBinding((FrameLayout) rootView, money, popularize, team);
    }
    // Example: with money present and popularize missing, id is R.id.popularize and team is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
