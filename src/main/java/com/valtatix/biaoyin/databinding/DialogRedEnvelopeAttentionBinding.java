/*
 * Binds the red envelope follow dialog: a follow-and-grab button and a give-up text under a
 * LinearLayout root. bind looks up the two children in order and throws with the resource name of
 * the first missing id. A returned binding therefore has every field set.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

public final class DialogRedEnvelopeAttentionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button attentionAndRob;

  @NonNull
  public final TextView giveUp;

  private DialogRedEnvelopeAttentionBinding(@NonNull LinearLayout rootView,
      @NonNull Button attentionAndRob, @NonNull TextView giveUp) {
    this.rootView = rootView;
    this.attentionAndRob = attentionAndRob;
    this.giveUp = giveUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRedEnvelopeAttentionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRedEnvelopeAttentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below, not by the inflater; passing true with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_red_envelope_attention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRedEnvelopeAttentionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // If attention_and_rob is missing, the block is left before give_up is looked up, so only one
    // missing id is ever reported.
    missingId: {
      id = R.id.attention_and_rob;
      Button attentionAndRob = (Button) rootView.findViewById(id);
      if (attentionAndRob == null) {
        break missingId;
      }

      id = R.id.give_up;
      TextView giveUp = (TextView) rootView.findViewById(id);
      if (giveUp == null) {
        break missingId;
      }

      // The cast is here, not at the start, so a root that is not a LinearLayout fails with
      // ClassCastException only after both children are found.
      return new DialogRedEnvelopeAttentionBinding((LinearLayout) rootView, attentionAndRob,
          giveUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
