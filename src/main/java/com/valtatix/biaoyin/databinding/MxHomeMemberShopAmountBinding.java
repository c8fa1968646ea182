/*
 * Inflates or wraps the mx_home_member_shop_amount layout and binds its FrameLayout root, four
 * TextViews and one Button to final fields. Both inflate overloads pass the inflated view to bind.
 * bind resolves all five children in order and throws a NullPointerException naming the first
 * absent id rather than returning an incomplete binding.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

/**
 * Built only by bind via the private constructor, so all five fields are non-null for any
 * instance.
 */
public final class MxHomeMemberShopAmountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView balance;

  @NonNull
  public final TextView todayAmount;

  @NonNull
  public final TextView todayOrder;

  @NonNull
  public final TextView waitAmount;

  @NonNull
  public final Button withdraw;

  private MxHomeMemberShopAmountBinding(@NonNull FrameLayout rootView, @NonNull TextView balance,
      @NonNull TextView todayAmount, @NonNull TextView todayOrder, @NonNull TextView waitAmount,
      @NonNull Button withdraw) {
    this.rootView = rootView;
    this.balance = balance;
    this.todayAmount = todayAmount;
    this.todayOrder = todayOrder;
    this.waitAmount = waitAmount;
    this.withdraw = withdraw;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MxHomeMemberShopAmountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MxHomeMemberShopAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToRoot stays false and attaching is handled
    // below.
    View root = inflater.inflate(R.layout.mx_home_member_shop_amount, parent, false);
    // Requires parent to be non-null whenever attachToParent is true, because addView is called on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MxHomeMemberShopAmountBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Any null result below breaks out of this block to the throw, so construction happens only
    // after all five checks pass.
    missingId: {
      id = R.id.balance;
      TextView balance = rootView.findViewById(id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.today_amount;
      TextView todayAmount = rootView.findViewById(id);
      if (todayAmount == null) {
        break missingId;
      }

      id = R.id.today_order;
      TextView todayOrder = rootView.findViewById(id);
      if (todayOrder == null) {
        break missingId;
      }

      id = R.id.wait_amount;
      TextView waitAmount = rootView.findViewById(id);
      if (waitAmount == null) {
        break missingId;
      }

      id = R.id.withdraw;
      // The view with id withdraw must be a Button or a subclass; another class throws
      // ClassCastException here.
      Button withdraw = rootView.findViewById(id);
      if (withdraw == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new MxHomeMemberShopAmountBinding((FrameLayout) rootView, balance, todayAmount,
          todayOrder, waitAmount, withdraw);
    }
    // id holds the failing lookup's id; later ids in the sequence are never checked, so only one
    // missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
