/*
 * Gives typed access to the countdown text, start button and tips container of the live push
 * prepare layout. Both inflate overloads build the tree from the layout resource and pass its root
 * to bind. bind looks up each required child by id and either returns a binding or throws, naming
 * the first missing id.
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

public final class ContentLivePushPrepareViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView countdown;

  /**
   * Same object as the root view: bind casts the root rather than looking it up by id.
   */
  @NonNull
  public final FrameLayout prepareLayout;

  @NonNull
  public final Button startLive;

  @NonNull
  public final FrameLayout tips;

  private ContentLivePushPrepareViewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView countdown, @NonNull FrameLayout prepareLayout,
      @NonNull Button startLive, @NonNull FrameLayout tips) {
    this.rootView = rootView;
    this.countdown = countdown;
    this.prepareLayout = prepareLayout;
    this.startLive = startLive;
    this.tips = tips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLivePushPrepareViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLivePushPrepareViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only lends layout params. When
    // attachToParent is true the view is added below, and a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.content_live_push_prepare_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLivePushPrepareViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so a break leaves id at the missing view. For example,
    // with countdown found and start_live absent, the message names start_live and tips is never
    // looked up.
    missingId: {
      id = R.id.countdown;
      TextView countdown = (TextView) rootView.findViewById(id);
      if (countdown == null) {
        break missingId;
      }

      FrameLayout prepareLayout = (FrameLayout) rootView;

      id = R.id.start_live;
      Button startLive = (Button) rootView.findViewById(id);
      if (startLive == null) {
        break missingId;
      }

      id = R.id.tips;
      FrameLayout tips = (FrameLayout) rootView.findViewById(id);
      if (tips == null) {
        break missingId;
      }

      return new ContentLivePushPrepareViewBinding((FrameLayout) rootView, countdown,
          prepareLayout, startLive, tips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
