/*
 * Wraps the content_keyboard_panel_menu layout, whose root is a single FrameLayout, so callers get
 * typed access to it. Both inflate overloads end in bind, which rejects a null view and casts it.
 * rootView and keyboardPanelMenuRoot then hold the same object.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

/**
 * A view binding class for the content_keyboard_panel_menu.xml layout file.
 */
public final class ContentKeyboardPanelMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout keyboardPanelMenuRoot;

  private ContentKeyboardPanelMenuBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout keyboardPanelMenuRoot) {
    this.rootView = rootView;
    this.keyboardPanelMenuRoot = keyboardPanelMenuRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentKeyboardPanelMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentKeyboardPanelMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from it, while false keeps
    // the root detached, so attaching happens only below and only when asked.
    View root = inflater.inflate(R.layout.content_keyboard_panel_menu, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentKeyboardPanelMenuBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root itself is the menu root, so it is cast rather than searched for; a root that is not
    // a FrameLayout throws ClassCastException here.
    FrameLayout keyboardPanelMenuRoot = (FrameLayout) rootView;

    return new ContentKeyboardPanelMenuBinding((FrameLayout) rootView, keyboardPanelMenuRoot);
  }
}
