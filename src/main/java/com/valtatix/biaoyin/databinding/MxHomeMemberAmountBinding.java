/*
 * Inflates or wraps the mx_home_member_amount layout, whose root is a LinearLayout, and exposes
 * four required TextViews as final fields. Both inflate overloads delegate to bind, which resolves
 * the TextViews one by one. On the first miss it throws a NullPointerException naming that id
 * instead of returning a partial binding.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

/**
 * Fields are assigned once through the private constructor called from bind, so they stay fixed to
 * the views of one inflated layout.
 */
public final class MxHomeMemberAmountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountMonth;

  @NonNull
  public final TextView amountToday;

  @NonNull
  public final TextView amountTotal;

  @NonNull
  public final TextView energyValue;

  private MxHomeMemberAmountBinding(@NonNull LinearLayout rootView, @NonNull TextView amountMonth,
      @NonNull TextView amountToday, @NonNull TextView amountTotal, @NonNull TextView energyValue) {
    this.rootView = rootView;
    this.amountMonth = amountMonth;
    this.amountToday = amountToday;
    this.amountTotal = amountTotal;
    this.energyValue = energyValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MxHomeMemberAmountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MxHomeMemberAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be generated for the root; adding the root to
    // it happens separately when requested.
    View root = inflater.inflate(R.layout.mx_home_member_amount, parent, false);
    // Requires a non-null parent, since addView is called on it whenever this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MxHomeMemberAmountBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Lookups run in this order: amount_month, amount_today, amount_total, energy_value; the first
    // null ends the block and skips the rest.
    missingId: {
      id = R.id.amount_month;
      TextView amountMonth = rootView.findViewById(id);
      if (amountMonth == null) {
        break missingId;
      }

      id = R.id.amount_today;
      TextView amountToday = rootView.findViewById(id);
      if (amountToday == null) {
        break missingId;
      }

      id = R.id.amount_total;
      TextView amountTotal = rootView.findViewById(id);
      if (amountTotal == null) {
        break missingId;
      }

      id = R.id.energy_value;
      TextView energyValue = rootView.findViewById(id);
      if (energyValue == null) {
        break missingId;
      }

      // The root passed in must itself be a LinearLayout for this cast to succeed; otherwise
      // ClassCastException is thrown.
      return new MxHomeMemberAmountBinding((LinearLayout) rootView, amountMonth, amountToday,
          amountTotal, energyValue);
    }
    // Reached only through a break, so id is the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
