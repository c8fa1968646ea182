/*
 * Binds the content_live_input layout to typed fields: a FrameLayout root holding a text field and
 * a send button. bind looks up the field, casts the root, then looks up the button. It throws with
 * the id name of the first child that is absent.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

/**
 * A view binding class for the content_live_input.xml layout file.
 */
public final class ContentLiveInputBinding implements ViewBinding {
  /**
   * Same object as inputLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText inputContent;

  @NonNull
  public final FrameLayout inputLayout;

  @NonNull
  public final Button send;

  private ContentLiveInputBinding(@NonNull FrameLayout rootView, @NonNull EditText inputContent,
      @NonNull FrameLayout inputLayout, @NonNull Button send) {
    this.rootView = rootView;
    this.inputContent = inputContent;
    this.inputLayout = inputLayout;
    this.send = send;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLiveInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLiveInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params but left detached. addView below attaches the root
    // only when asked and requires a non-null parent then.
    View root = inflater.inflate(R.layout.content_live_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLiveInputBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.input_content;
      EditText inputContent = rootView.findViewById(id);
      if (inputContent == null) {
        break missingId;
      }

      // The root is cast, not searched; a root of another class throws ClassCastException here.
      FrameLayout inputLayout = (FrameLayout) rootView;

      id = R.id.send;
      // The search covers the whole tree under the root, so the button may sit at any depth.
      Button send = rootView.findViewById(id);
      if (send == null) {
        break missingId;
      }

      return new ContentLiveInputBinding((FrameLayout) rootView, inputContent, inputLayout, send);
    }
    // Only input_content or send can reach here, because the root cast never yields null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
