/*
 * Binds the live red envelope overlay: a countdown text and an open image inside a FrameLayout
 * root. bind checks countdown, then open; if both exist it builds the binding, with the root
 * doubling as redEnvelopeLayout. Otherwise it throws, naming the first missing id.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

public final class ContentLiveRedEnvelopeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView countdown;

  @NonNull
  public final ImageView open;

  /**
   * Alias of the root view, so hiding it also hides countdown and open.
   */
  @NonNull
  public final FrameLayout redEnvelopeLayout;

  private ContentLiveRedEnvelopeBinding(@NonNull FrameLayout rootView,
      @NonNull TextView countdown, @NonNull ImageView open,
      @NonNull FrameLayout redEnvelopeLayout) {
    this.rootView = rootView;
    this.countdown = countdown;
    this.open = open;
    this.redEnvelopeLayout = redEnvelopeLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLiveRedEnvelopeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLiveRedEnvelopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching, if asked, is done by addView below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.content_live_red_envelope, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLiveRedEnvelopeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.countdown;
      TextView countdown = (TextView) rootView.findViewById(id);
      if (countdown == null) {
        break missingId;
      }

      // Reached only when countdown was found; if open is missing, id now names open for the
      // error.
      id = R.id.open;
      ImageView open = (ImageView) rootView.findViewById(id);
      if (open == null) {
        break missingId;
      }

      FrameLayout redEnvelopeLayout = (FrameLayout) rootView;

      return new ContentLiveRedEnvelopeBinding((FrameLayout) rootView, countdown, open,
          redEnvelopeLayout);
    }
    // getResourceName turns the numeric id into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
