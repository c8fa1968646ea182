/*
 * Holds typed references to the three TextViews of the dialog_red_envelope_share layout under its
 * LinearLayout root. Callers get an instance through inflate, which inflates that layout and
 * delegates to bind, or by calling bind on a view tree they already have. bind either returns a
 * fully populated instance or throws.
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

public final class DialogRedEnvelopeShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countdown;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView shareToWechat;

  private DialogRedEnvelopeShareBinding(@NonNull LinearLayout rootView,
      @NonNull TextView countdown, @NonNull TextView hint, @NonNull TextView shareToWechat) {
    this.rootView = rootView;
    this.countdown = countdown;
    this.hint = hint;
    this.shareToWechat = shareToWechat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params derived from a
   * parent.
   */
  @NonNull
  public static DialogRedEnvelopeShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRedEnvelopeShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_red_envelope_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRedEnvelopeShareBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.countdown;
      TextView countdown = rootView.findViewById(id);
      if (countdown == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = rootView.findViewById(id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.share_to_wechat;
      TextView shareToWechat = rootView.findViewById(id);
      if (shareToWechat == null) {
        break missingId;
      }

      return new DialogRedEnvelopeShareBinding((LinearLayout) rootView, countdown, hint,
          shareToWechat);
    }
    // Reached only after a break. getResourceName turns the remembered id into its full resource
    // name for the message; for example, a missing hint view is reported by the name of R.id.hint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
