/*
 * Holds typed references to the views of the fragment_slidable_live_watch layout. Six included
 * sections (bottom menu, chat, recommended commodity, coupon, header and red envelope) are exposed
 * as nested bindings, and the rest as plain views. Both inflate overloads inflate the layout
 * detached, attach it to the parent only on request, and finish in bind. bind checks each required
 * view in a fixed order and converts each include container into its sub-layout binding as soon as
 * it is found. It constructs the binding only if nothing is missing; otherwise the first absent id
 * is reported in a NullPointerException.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;
import com.valtatix.biaoyin.ui.widget.FlutteringLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class FragmentSlidableLiveWatchBinding implements ViewBinding {
  /**
   * The root is kept private and reached through getRoot. It is the same view passed to bind, cast
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ContentLiveBottomMenuBinding bottomInclude;

  @NonNull
  public final ContentLiveChatBinding chatInclude;

  @NonNull
  public final ImageView closeWatch;

  @NonNull
  public final ContentLiveRecommendCommodityBinding commodityInclude;

  @NonNull
  public final ContentLiveCouponActivityBinding couponInclude;

  @NonNull
  public final ImageView fullScreen;

  @NonNull
  public final ContentLiveHeaderBinding headerInclude;

  @NonNull
  public final TextView hintMessage;

  @NonNull
  public final ConstraintLayout liveWatchMenu;

  @NonNull
  public final FlutteringLayout praiseAnimView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ContentLiveRedEnvelopeBinding redEnvelopeInclude;

  @NonNull
  public final TXCloudVideoView smallVideo;

  @NonNull
  public final TXCloudVideoView video;

  /**
   * Only bind calls this, after every lookup has succeeded, so each field is non-null by
   * construction.
   */
  private FragmentSlidableLiveWatchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView background, @NonNull ContentLiveBottomMenuBinding bottomInclude,
      @NonNull ContentLiveChatBinding chatInclude, @NonNull ImageView closeWatch,
      @NonNull ContentLiveRecommendCommodityBinding commodityInclude,
      @NonNull ContentLiveCouponActivityBinding couponInclude, @NonNull ImageView fullScreen,
      @NonNull ContentLiveHeaderBinding headerInclude, @NonNull TextView hintMessage,
      @NonNull ConstraintLayout liveWatchMenu, @NonNull FlutteringLayout praiseAnimView,
      @NonNull ProgressBar progress, @NonNull ContentLiveRedEnvelopeBinding redEnvelopeInclude,
      @NonNull TXCloudVideoView smallVideo, @NonNull TXCloudVideoView video) {
    this.rootView = rootView;
    this.background = background;
    this.bottomInclude = bottomInclude;
    this.chatInclude = chatInclude;
    this.closeWatch = closeWatch;
    this.commodityInclude = commodityInclude;
    this.couponInclude = couponInclude;
    this.fullScreen = fullScreen;
    this.headerInclude = headerInclude;
    this.hintMessage = hintMessage;
    this.liveWatchMenu = liveWatchMenu;
    this.praiseAnimView = praiseAnimView;
    this.progress = progress;
    this.redEnvelopeInclude = redEnvelopeInclude;
    this.smallVideo = smallVideo;
    this.video = video;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSlidableLiveWatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSlidableLiveWatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so the inflater can create matching layout parameters, but attachToRoot
    // stays false. addView below attaches only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_slidable_live_watch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSlidableLiveWatchBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Each id is assigned before its lookup, so on a break the id left behind is the one that
    // failed. For example, with background and bottomInclude present but chatInclude absent, id
    // ends as R.id.chatInclude and the error names it.
    missingId: {
      id = R.id.background;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.bottomInclude;
      // An include is looked up as a plain View and converted to its nested binding only once it
      // is known to exist, so a missing include is reported under its own id.
      View bottomInclude = rootView.findViewById(id);
      if (bottomInclude == null) {
        break missingId;
      }
      ContentLiveBottomMenuBinding binding_bottomInclude = ContentLiveBottomMenuBinding.bind(bottomInclude);

      id = R.id.chatInclude;
      View chatInclude = rootView.findViewById(id);
      if (chatInclude == null) {
        break missingId;
      }
      ContentLiveChatBinding binding_chatInclude = ContentLiveChatBinding.bind(chatInclude);

      id = R.id.close_watch;
      ImageView closeWatch = rootView.findViewById(id);
      if (closeWatch == null) {
        break missingId;
      }

      id = R.id.commodityInclude;
      View commodityInclude = rootView.findViewById(id);
      if (commodityInclude == null) {
        break missingId;
      }
      ContentLiveRecommendCommodityBinding binding_commodityInclude = ContentLiveRecommendCommodityBinding.bind(commodityInclude);

      id = R.id.couponInclude;
      View couponInclude = rootView.findViewById(id);
      if (couponInclude == null) {
        break missingId;
      }
      ContentLiveCouponActivityBinding binding_couponInclude = ContentLiveCouponActivityBinding.bind(couponInclude);

      id = R.id.full_screen;
      ImageView fullScreen = rootView.findViewById(id);
      if (fullScreen == null) {
        break missingId;
      }

      id = R.id.headerInclude;
      View headerInclude = rootView.findViewById(id);
      if (headerInclude == null) {
        break missingId;
      }
      ContentLiveHeaderBinding binding_headerInclude = ContentLiveHeaderBinding.bind(headerInclude);

      id = R.id.hint_message;
      TextView hintMessage = rootView.findViewById(id);
      if (hintMessage == null) {
        break missingId;
      }

      id = R.id.live_watch_menu;
      ConstraintLayout liveWatchMenu = rootView.findViewById(id);
      if (liveWatchMenu == null) {
        break missingId;
      }

      id = R.id.praise_anim_view;
      // FlutteringLayout is this app's own widget type. The cast happens implicitly through the
      // generic findViewById, so a view of another type under this id would fail with a
      // ClassCastException.
      FlutteringLayout praiseAnimView = rootView.findViewById(id);
      if (praiseAnimView == null) {
        break missingId;
      }

      // The progress bar id belongs to the video player library's R class, not the app's, so the
      // layout has to use that library id for this lookup to succeed.
      id = com.shuyu.gsyvideoplayer.lib.R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.redEnvelopeInclude;
      View redEnvelopeInclude = rootView.findViewById(id);
      if (redEnvelopeInclude == null) {
        break missingId;
      }
      ContentLiveRedEnvelopeBinding binding_redEnvelopeInclude = ContentLiveRedEnvelopeBinding.bind(redEnvelopeInclude);

      id = R.id.small_video;
      TXCloudVideoView smallVideo = rootView.findViewById(id);
      if (smallVideo == null) {
        break missingId;
      }

      id = R.id.video;
      TXCloudVideoView video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      // All fifteen lookups have passed at this point, and the six include bindings are passed in
      // place of their container views.
      return new FragmentSlidableLiveWatchBinding((ConstraintLayout) rootView, background,
          binding_bottomInclude, binding_chatInclude, closeWatch, binding_commodityInclude,
          binding_couponInclude, fullScreen, binding_headerInclude, hintMessage, liveWatchMenu,
          praiseAnimView, progress, binding_redEnvelopeInclude, smallVideo, video);
    }
    // Reached only through a break; the message carries the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
