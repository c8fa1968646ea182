/*
 * Binds the open-anchor screen: a FrameLayout root holding two ImageViews and a WebView. inflate
 * loads activity_open_anchor and hands its root to bind. bind finds the three children by ID in
 * the order back, open_anchor, web_view and throws a NullPointerException naming the first one
 * that is missing. Otherwise it wraps them in a holder whose fields are final.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

/**
 * 开通主播
 */
public final class ActivityOpenAnchorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView openAnchor;

  @NonNull
  public final WebView webView;

  private ActivityOpenAnchorBinding(@NonNull FrameLayout rootView, @NonNull ImageView back,
      @NonNull ImageView openAnchor, @NonNull WebView webView) {
    this.rootView = rootView;
    this.back = back;
    this.openAnchor = openAnchor;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpenAnchorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpenAnchorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done separately, so the value passed to
    // bind is the inflated root.
    View root = inflater.inflate(R.layout.activity_open_anchor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOpenAnchorBinding bind(@NonNull View rootView) {
    // Holds the last ID looked up. It is read after a break to name the missing view in the
    // message.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.open_anchor;
      ImageView openAnchor = rootView.findViewById(id);
      if (openAnchor == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a FrameLayout. It
      // runs only after all three lookups have succeeded.
      return new ActivityOpenAnchorBinding((FrameLayout) rootView, back, openAnchor, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
