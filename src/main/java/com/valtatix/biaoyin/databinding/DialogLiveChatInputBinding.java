/*
 * Binds the live chat input dialog: a text field, a send button and a more-menu panel in a
 * FrameLayout root. bind checks input_content, panel_more_menu and send in that order and throws
 * for the first one absent. The root is exposed both through getRoot and as inputLayout.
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

public final class DialogLiveChatInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText inputContent;

  @NonNull
  public final FrameLayout inputLayout;

  /**
   * Typed as plain View, so bind accepts any widget with this id.
   */
  @NonNull
  public final View panelMoreMenu;

  @NonNull
  public final Button send;

  private DialogLiveChatInputBinding(@NonNull FrameLayout rootView,
      @NonNull EditText inputContent, @NonNull FrameLayout inputLayout,
      @NonNull View panelMoreMenu, @NonNull Button send) {
    this.rootView = rootView;
    this.inputContent = inputContent;
    this.inputLayout = inputLayout;
    this.panelMoreMenu = panelMoreMenu;
    this.send = send;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveChatInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveChatInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. A true attachToParent adds the root afterwards
    // and needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_live_chat_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveChatInputBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.input_content;
      EditText inputContent = (EditText) rootView.findViewById(id);
      if (inputContent == null) {
        break missingId;
      }

      // No lookup: the input layout is the root, cast to FrameLayout. It is set before
      // panel_more_menu is checked but dropped if a later lookup breaks out.
      FrameLayout inputLayout = (FrameLayout) rootView;

      id = R.id.panel_more_menu;
      // No cast, unlike the other lookups, so only absence can make this step fail.
      View panelMoreMenu = rootView.findViewById(id);
      if (panelMoreMenu == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = (Button) rootView.findViewById(id);
      if (send == null) {
        break missingId;
      }

      return new DialogLiveChatInputBinding((FrameLayout) rootView, inputContent, inputLayout,
          panelMoreMenu, send);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
