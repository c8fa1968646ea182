/*
 * Binds the live push screen's ConstraintLayout root to seven children: a background image, a
 * close button, a hint text, a fragment container, a video surface, and nested bindings for
 * included end and prepare blocks. Either inflate overload inflates the layout and hands its root
 * to bind. Bind resolves each id in a fixed order and throws a NullPointerException naming the
 * first one it cannot find. Only after all seven resolve is the holder built, with getRoot
 * returning the root.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class ActivityLivePushBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ContentLivePushEndViewBinding end;

  @NonNull
  public final TextView hint;

  /**
   * Only the container view is found here; no fragment is placed into it by this class.
   */
  @NonNull
  public final FragmentContainerView menuContainer;

  @NonNull
  public final ContentLivePushPrepareViewBinding prepare;

  @NonNull
  public final TXCloudVideoView video;

  private ActivityLivePushBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView background, @NonNull ImageView close,
      @NonNull ContentLivePushEndViewBinding end, @NonNull TextView hint,
      @NonNull FragmentContainerView menuContainer,
      @NonNull ContentLivePushPrepareViewBinding prepare, @NonNull TXCloudVideoView video) {
    this.rootView = rootView;
    this.background = background;
    this.close = close;
    this.end = end;
    this.hint = hint;
    this.menuContainer = menuContainer;
    this.prepare = prepare;
    this.video = video;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLivePushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLivePushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only informs layout parameters. When attachToParent is true
    // the root is added below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_live_push, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLivePushBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // As an example of the exit path, a layout missing only the hint view passes background, close
    // and end, then breaks out at hint, so the message ends in hint's resource name.
    missingId: {
      id = R.id.background;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.end;
      View end = rootView.findViewById(id);
      if (end == null) {
        break missingId;
      }
      // The included end block is wrapped by its own binding class only after the end view itself
      // is found; the prepare block below follows the same pattern.
      ContentLivePushEndViewBinding binding_end = ContentLivePushEndViewBinding.bind(end);

      id = R.id.hint;
      TextView hint = rootView.findViewById(id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.menu_container;
      FragmentContainerView menuContainer = rootView.findViewById(id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.prepare;
      View prepare = rootView.findViewById(id);
      if (prepare == null) {
        break missingId;
      }
      ContentLivePushPrepareViewBinding binding_prepare = ContentLivePushPrepareViewBinding.bind(prepare);

      id = R.id.video;
      TXCloudVideoView video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      // The cast requires the bound view to be this layout's ConstraintLayout root. Arguments must
      // match the constructor's parameter order.
      return new ActivityLivePushBinding((ConstraintLayout) rootView, background, close,
          binding_end, hint, menuContainer, binding_prepare, video);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
