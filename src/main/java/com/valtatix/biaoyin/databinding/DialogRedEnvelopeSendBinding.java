/*
 * Wraps the views of the dialog_red_envelope_send layout, whose root is a ScrollView, in typed
 * final fields for two EditTexts, a Button, a TabLayout and a TextView. Both inflate overloads end
 * in bind, which looks each child up by ID once, so callers use these fields instead of repeated
 * findViewById calls.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;
import com.google.android.material.tabs.TabLayout;

public final class DialogRedEnvelopeSendBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText amountInput;

  @NonNull
  public final EditText quantity;

  @NonNull
  public final Button send;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView totalAmount;

  private DialogRedEnvelopeSendBinding(@NonNull ScrollView rootView, @NonNull EditText amountInput,
      @NonNull EditText quantity, @NonNull Button send, @NonNull TabLayout tabLayout,
      @NonNull TextView totalAmount) {
    this.rootView = rootView;
    this.amountInput = amountInput;
    this.quantity = quantity;
    this.send = send;
    this.tabLayout = tabLayout;
    this.totalAmount = totalAmount;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRedEnvelopeSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRedEnvelopeSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so it can supply the root's layout params
    // without adding it. Adding happens below only when asked, so a true flag with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.dialog_red_envelope_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRedEnvelopeSendBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so that, when a lookup returns null and the block is
    // left, it still names the first missing view in this order: amount_input, quantity, send,
    // tab_layout, total_amount.
    int id;
    missingId: {
      id = R.id.amount_input;
      EditText amountInput = rootView.findViewById(id);
      if (amountInput == null) {
        break missingId;
      }

      id = R.id.quantity;
      EditText quantity = rootView.findViewById(id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = rootView.findViewById(id);
      if (send == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.total_amount;
      TextView totalAmount = rootView.findViewById(id);
      if (totalAmount == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a ScrollView.
      return new DialogRedEnvelopeSendBinding((ScrollView) rootView, amountInput, quantity, send,
          tabLayout, totalAmount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
