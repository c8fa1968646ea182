/*
 * Binds the content_live_chat layout to typed fields: a FrameLayout root holding a chat list, an
 * event animation view and a new-message label. inflate creates the view tree and passes it to
 * bind. bind casts the root, then finds the three children by id in order and throws on the first
 * one that is absent.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;
import com.valtatix.biaoyin.ui.widget.LiveEventMessageView;
import com.valtatix.biaoyin.ui.widget.TopShadowRecyclerView;

/**
 * A view binding class for the content_live_chat.xml layout file.
 */
public final class ContentLiveChatBinding implements ViewBinding {
  /**
   * Shared with chatLayout; both refer to the inflated root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout chatLayout;

  @NonNull
  public final TopShadowRecyclerView chatRecyclerView;

  @NonNull
  public final LiveEventMessageView liveEventAnimView;

  @NonNull
  public final TextView newMessage;

  private ContentLiveChatBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout chatLayout,
      @NonNull TopShadowRecyclerView chatRecyclerView,
      @NonNull LiveEventMessageView liveEventAnimView, @NonNull TextView newMessage) {
    this.rootView = rootView;
    this.chatLayout = chatLayout;
    this.chatRecyclerView = chatRecyclerView;
    this.liveEventAnimView = liveEventAnimView;
    this.newMessage = newMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLiveChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLiveChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only supplies layout params for the root. Attaching is left to the
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.content_live_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLiveChatBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      // Cast before any lookup because the root needs no search; it throws ClassCastException if
      // the root is not a FrameLayout.
      FrameLayout chatLayout = (FrameLayout) rootView;

      id = R.id.chat_recycler_view;
      TopShadowRecyclerView chatRecyclerView = rootView.findViewById(id);
      if (chatRecyclerView == null) {
        break missingId;
      }

      id = R.id.live_event_anim_view;
      LiveEventMessageView liveEventAnimView = rootView.findViewById(id);
      if (liveEventAnimView == null) {
        break missingId;
      }

      id = R.id.new_message;
      TextView newMessage = rootView.findViewById(id);
      if (newMessage == null) {
        break missingId;
      }

      return new ContentLiveChatBinding((FrameLayout) rootView, chatLayout, chatRecyclerView,
          liveEventAnimView, newMessage);
    }
    // For example, if the recycler view was found but the animation view was not, id is still
    // R.id.live_event_anim_view, and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
