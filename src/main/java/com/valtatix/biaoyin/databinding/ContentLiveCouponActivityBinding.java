/*
 * Binds the content_live_coupon_activity layout to typed fields: a LinearLayout root with amount,
 * type, conditions and countdown-or-quantity text plus a close image. Both inflate overloads route
 * to bind. bind finds five children by id in a fixed order and casts the root to
 * couponActivityLayout between the fourth and fifth lookups. A missing child aborts the whole bind
 * with an exception naming its id, so a partly filled binding is never returned.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

/**
 * A view binding class for the content_live_coupon_activity.xml layout file.
 */
public final class ContentLiveCouponActivityBinding implements ViewBinding {
  /**
   * Same object as couponActivityLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView amount;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView conditions;

  @NonNull
  public final TextView countdownOrQuantity;

  @NonNull
  public final LinearLayout couponActivityLayout;

  @NonNull
  public final TextView type;

  private ContentLiveCouponActivityBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView amount, @NonNull ImageView close, @NonNull TextView conditions,
      @NonNull TextView countdownOrQuantity, @NonNull LinearLayout couponActivityLayout,
      @NonNull TextView type) {
    this.rootView = rootView;
    this.amount = amount;
    this.close = close;
    this.conditions = conditions;
    this.countdownOrQuantity = countdownOrQuantity;
    this.couponActivityLayout = couponActivityLayout;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLiveCouponActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching, so the root gets no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLiveCouponActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching is done separately below, when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.content_live_coupon_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLiveCouponActivityBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.amount;
      // amount is typed AppCompatTextView, so the view under this id must be one or a subclass, or
      // the assignment throws ClassCastException.
      AppCompatTextView amount = rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.conditions;
      TextView conditions = rootView.findViewById(id);
      if (conditions == null) {
        break missingId;
      }

      id = R.id.countdown_or_quantity;
      TextView countdownOrQuantity = rootView.findViewById(id);
      if (countdownOrQuantity == null) {
        break missingId;
      }

      // The root is cast rather than searched for; the lookups before and after it search the same
      // tree.
      LinearLayout couponActivityLayout = (LinearLayout) rootView;

      id = R.id.type;
      TextView type = rootView.findViewById(id);
      if (type == null) {
        break missingId;
      }

      return new ContentLiveCouponActivityBinding((LinearLayout) rootView, amount, close, conditions,
          countdownOrQuantity, couponActivityLayout, type);
    }
    // getResourceName turns the failing numeric id into its readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
