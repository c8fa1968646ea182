/*
 * Binds the red envelope opening dialog under a LinearLayout root: anchor avatar and name, amount,
 * a countdown text and countdown container, an open image and a close control. bind runs seven
 * lookups in a fixed order, sharing one id variable. It either returns a binding with every field
 * set or throws a NullPointerException naming the first id that was not found. The avatar is cast
 * to CircleImageView, so the layout must use that widget for it.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class DialogRedEnvelopeOpenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView amount;

  @NonNull
  public final CircleImageView anchorAvatar;

  @NonNull
  public final TextView anchorName;

  @NonNull
  public final View close;

  /**
   * countdown and countdownLayout are found separately by id; bind does not check that one sits
   * inside the other.
   */
  @NonNull
  public final TextView countdown;

  @NonNull
  public final LinearLayout countdownLayout;

  @NonNull
  public final ImageView open;

  private DialogRedEnvelopeOpenBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView amount, @NonNull CircleImageView anchorAvatar,
      @NonNull TextView anchorName, @NonNull View close, @NonNull TextView countdown,
      @NonNull LinearLayout countdownLayout, @NonNull ImageView open) {
    this.rootView = rootView;
    this.amount = amount;
    this.anchorAvatar = anchorAvatar;
    this.anchorName = anchorName;
    this.close = close;
    this.countdown = countdown;
    this.countdownLayout = countdownLayout;
    this.open = open;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRedEnvelopeOpenBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRedEnvelopeOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a true attachToParent adds the root below and requires parent
    // to be non-null.
    View root = inflater.inflate(R.layout.dialog_red_envelope_open, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRedEnvelopeOpenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The order is amount, anchor_avatar, anchor_name, close, countdown, countdown_layout, open.
    // For example, if countdown_layout is missing, the five earlier views are found, open is never
    // looked up, and the message names countdown_layout.
    missingId: {
      id = R.id.amount;
      AppCompatTextView amount = (AppCompatTextView) rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.anchor_avatar;
      // Throws ClassCastException if the view with this id is not a CircleImageView.
      CircleImageView anchorAvatar = (CircleImageView) rootView.findViewById(id);
      if (anchorAvatar == null) {
        break missingId;
      }

      id = R.id.anchor_name;
      TextView anchorName = (TextView) rootView.findViewById(id);
      if (anchorName == null) {
        break missingId;
      }

      id = R.id.close;
      View close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.countdown;
      TextView countdown = (TextView) rootView.findViewById(id);
      if (countdown == null) {
        break missingId;
      }

      id = R.id.countdown_layout;
      LinearLayout countdownLayout = (LinearLayout) rootView.findViewById(id);
      if (countdownLayout == null) {
        break missingId;
      }

      id = R.id.open;
      ImageView open = (ImageView) rootView.findViewById(id);
      if (open == null) {
        break missingId;
      }

      // The root cast happens only here, after all seven children exist.
      return new DialogRedEnvelopeOpenBinding((LinearLayout) rootView, amount, anchorAvatar,
          anchorName, close, countdown, countdownLayout, open);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
