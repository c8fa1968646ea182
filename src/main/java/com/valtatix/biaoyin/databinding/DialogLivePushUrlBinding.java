/*
 * Binds the push-address dialog: a text showing the address plus copy and cancel buttons, in a
 * FrameLayout root. bind fetches cancel, copy_push_url and push_url in that order and returns a
 * binding only when all three exist. Otherwise it throws, naming the first missing one.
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

public final class DialogLivePushUrlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button copyPushUrl;

  @NonNull
  public final TextView pushUrl;

  private DialogLivePushUrlBinding(@NonNull FrameLayout rootView, @NonNull Button cancel,
      @NonNull Button copyPushUrl, @NonNull TextView pushUrl) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.copyPushUrl = copyPushUrl;
    this.pushUrl = pushUrl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLivePushUrlBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false); the result is not attached to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLivePushUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attachToParent is true, since the addView call below does the
    // attaching; that call needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_live_push_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLivePushUrlBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The three lookups share id. For example, if cancel and copy_push_url exist but push_url does
    // not, id is R.id.push_url when the break happens.
    missingId: {
      id = R.id.cancel;
      Button cancel = (Button) rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.copy_push_url;
      Button copyPushUrl = (Button) rootView.findViewById(id);
      if (copyPushUrl == null) {
        break missingId;
      }

      id = R.id.push_url;
      TextView pushUrl = (TextView) rootView.findViewById(id);
      if (pushUrl == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed; a root that is not a FrameLayout
      // throws ClassCastException.
      return new DialogLivePushUrlBinding((FrameLayout) rootView, cancel, copyPushUrl, pushUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
