/*
 * Binds the red envelope detail dialog: a close control, three texts (congratulation, count and
 * amount, grabbed amount) and a RecyclerView list in a FrameLayout root. bind checks five ids in a
 * fixed order. It either returns a binding holding all of them or throws with the resource name of
 * the first missing id.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

public final class DialogRedEnvelopeDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Plain View, so the layout can use any widget type for close without a ClassCastException in
   * bind.
   */
  @NonNull
  public final View close;

  @NonNull
  public final TextView congratulation;

  @NonNull
  public final TextView countAndAmount;

  @NonNull
  public final TextView grabAmount;

  @NonNull
  public final RecyclerView list;

  private DialogRedEnvelopeDetailBinding(@NonNull FrameLayout rootView, @NonNull View close,
      @NonNull TextView congratulation, @NonNull TextView countAndAmount,
      @NonNull TextView grabAmount, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.close = close;
    this.congratulation = congratulation;
    this.countAndAmount = countAndAmount;
    this.grabAmount = grabAmount;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRedEnvelopeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRedEnvelopeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when attachToParent is true the root is added below, and parent
    // must be non-null.
    View root = inflater.inflate(R.layout.dialog_red_envelope_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRedEnvelopeDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run close, congratulation, count_and_amount, grab_amount, list. For example, if both
    // grab_amount and list are absent, only grab_amount is named, because the break stops at the
    // first.
    missingId: {
      id = R.id.close;
      View close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.congratulation;
      TextView congratulation = (TextView) rootView.findViewById(id);
      if (congratulation == null) {
        break missingId;
      }

      id = R.id.count_and_amount;
      TextView countAndAmount = (TextView) rootView.findViewById(id);
      if (countAndAmount == null) {
        break missingId;
      }

      id = R.id.grab_amount;
      TextView grabAmount = (TextView) rootView.findViewById(id);
      if (grabAmount == null) {
        break missingId;
      }

      id = R.id.list;
      // A view with this id that is not a RecyclerView throws ClassCastException here instead of
      // the missing-view exception.
      RecyclerView list = (RecyclerView) rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      return new DialogRedEnvelopeDetailBinding((FrameLayout) rootView, close, congratulation,
          countAndAmount, grabAmount, list);
    }
    // Only reached through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
