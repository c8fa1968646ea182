/*
 * Binds the red envelope payment screen under a ScrollView root: a back image, an included common
 * payment block, a pay button and a total amount text. bind finds each by id in order. For the
 * include, it looks up the included root view and wraps it with MxCommonPayBinding.bind, so
 * payInclude is a nested binding rather than a view. Any id found missing here ends bind with a
 * NullPointerException naming that id.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

public final class DialogRedEnvelopePayBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView back;

  /**
   * Nested binding for the included layout; its views are reached through it, not through fields
   * of this class.
   */
  @NonNull
  public final MxCommonPayBinding payInclude;

  @NonNull
  public final Button payment;

  @NonNull
  public final TextView totalAmount;

  private DialogRedEnvelopePayBinding(@NonNull ScrollView rootView, @NonNull ImageView back,
      @NonNull MxCommonPayBinding payInclude, @NonNull Button payment,
      @NonNull TextView totalAmount) {
    this.rootView = rootView;
    this.back = back;
    this.payInclude = payInclude;
    this.payment = payment;
    this.totalAmount = totalAmount;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRedEnvelopePayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRedEnvelopePayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_red_envelope_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRedEnvelopePayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = (ImageView) rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.payInclude;
      View payInclude = rootView.findViewById(id);
      if (payInclude == null) {
        break missingId;
      }
      // Runs before payment and total_amount are looked up, so whatever the nested bind does
      // happens even if a later lookup breaks out.
      MxCommonPayBinding binding_payInclude = MxCommonPayBinding.bind(payInclude);

      id = R.id.payment;
      Button payment = (Button) rootView.findViewById(id);
      if (payment == null) {
        break missingId;
      }

      id = R.id.total_amount;
      TextView totalAmount = (TextView) rootView.findViewById(id);
      if (totalAmount == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; a root that is not a ScrollView throws
      // ClassCastException here.
      return new DialogRedEnvelopePayBinding((ScrollView) rootView, back, binding_payInclude,
          payment, totalAmount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
