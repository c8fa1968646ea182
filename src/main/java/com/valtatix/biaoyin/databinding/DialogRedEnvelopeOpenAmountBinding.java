/*
 * Binds the dialog that shows an opened red envelope's amount, with a close control and a
 * show-detail text, under a LinearLayout root. bind checks amount, close and show_detail in that
 * order and throws naming the first missing one. With all three found, it builds the binding.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

public final class DialogRedEnvelopeOpenAmountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as AppCompatTextView, so the layout's view with this id must be one or a subclass, or
   * bind's cast fails.
   */
  @NonNull
  public final AppCompatTextView amount;

  @NonNull
  public final View close;

  @NonNull
  public final TextView showDetail;

  private DialogRedEnvelopeOpenAmountBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView amount, @NonNull View close, @NonNull TextView showDetail) {
    this.rootView = rootView;
    this.amount = amount;
    this.close = close;
    this.showDetail = showDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRedEnvelopeOpenAmountBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRedEnvelopeOpenAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the addView below handles it and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_red_envelope_open_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRedEnvelopeOpenAmountBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.amount;
      AppCompatTextView amount = (AppCompatTextView) rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.close;
      // Uncast, so any view type passes as long as the id is present.
      View close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.show_detail;
      TextView showDetail = (TextView) rootView.findViewById(id);
      if (showDetail == null) {
        break missingId;
      }

      return new DialogRedEnvelopeOpenAmountBinding((LinearLayout) rootView, amount, close,
          showDetail);
    }
    // Translates the id left by the break into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
