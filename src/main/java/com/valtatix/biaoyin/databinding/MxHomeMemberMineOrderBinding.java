/*
 * Inflates or wraps the mx_home_member_mine_order layout and binds its FrameLayout root and five
 * required TextViews to final fields. The two inflate overloads create the view and hand it to
 * bind. bind looks up each TextView in a fixed order and either constructs the binding or throws a
 * NullPointerException naming the first id not found.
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
 * Because the constructor is private, every instance is built by bind after all five lookups
 * succeed.
 */
public final class MxHomeMemberMineOrderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView afterSale;

  @NonNull
  public final TextView showAll;

  @NonNull
  public final TextView waitPayment;

  @NonNull
  public final TextView waitReceiveGoods;

  @NonNull
  public final TextView waitSendGoods;

  private MxHomeMemberMineOrderBinding(@NonNull FrameLayout rootView, @NonNull TextView afterSale,
      @NonNull TextView showAll, @NonNull TextView waitPayment,
      @NonNull TextView waitReceiveGoods, @NonNull TextView waitSendGoods) {
    this.rootView = rootView;
    this.afterSale = afterSale;
    this.showAll = showAll;
    this.waitPayment = waitPayment;
    this.waitReceiveGoods = waitReceiveGoods;
    this.waitSendGoods = waitSendGoods;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MxHomeMemberMineOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MxHomeMemberMineOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params derived from parent
    // without adding it.
    View root = inflater.inflate(R.layout.mx_home_member_mine_order, parent, false);
    // parent must be non-null when this is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MxHomeMemberMineOrderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // The labelled block lets any failed lookup skip the constructor call and jump directly to the
    // throw.
    missingId: {
      id = R.id.after_sale;
      // findViewById searches this view and its descendants; a match of another class causes
      // ClassCastException instead of null.
      TextView afterSale = rootView.findViewById(id);
      if (afterSale == null) {
        break missingId;
      }

      id = R.id.show_all;
      TextView showAll = rootView.findViewById(id);
      if (showAll == null) {
        break missingId;
      }

      id = R.id.wait_payment;
      TextView waitPayment = rootView.findViewById(id);
      if (waitPayment == null) {
        break missingId;
      }

      id = R.id.wait_receive_goods;
      TextView waitReceiveGoods = rootView.findViewById(id);
      if (waitReceiveGoods == null) {
        break missingId;
      }

      id = R.id.wait_send_goods;
      TextView waitSendGoods = rootView.findViewById(id);
      if (waitSendGoods == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout for this cast; another type throws
      // ClassCastException.
      return new MxHomeMemberMineOrderBinding((FrameLayout) rootView, afterSale, showAll,
          waitPayment, waitReceiveGoods, waitSendGoods);
    }
    // Example: if only wait_send_goods is absent, the four earlier lookups succeed, id is
    // R.id.wait_send_goods, and the message ends with :id/wait_send_goods.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
