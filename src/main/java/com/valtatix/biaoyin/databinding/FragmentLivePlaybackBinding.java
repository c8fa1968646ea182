/*
 * Gives typed access to the fragment_live_playback layout, whose root must be a ConstraintLayout.
 * It exposes five directly found views and one nested binding for an included header layout.
 * inflate builds the tree and calls bind. bind checks each id in a fixed order and, for the
 * header, delegates to ContentLiveHeaderBinding.bind, whose own failures propagate unchanged.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;
import com.valtatix.biaoyin.ui.widget.RecyclerViewAtViewPager2;
import com.valtatix.biaoyin.ui.widget.TopShadowRecyclerView;

/**
 * Only bind constructs it. All fields are final, so they keep the views found at bind time.
 */
public final class FragmentLivePlaybackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TopShadowRecyclerView, so the layout must use that class for chat_recycler_view or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TopShadowRecyclerView chatRecyclerView;

  @NonNull
  public final TextView explainCommodityFold;

  @NonNull
  public final LinearLayout explainCommodityLayout;

  /**
   * Likewise tied to the RecyclerViewAtViewPager2 class declared in the layout.
   */
  @NonNull
  public final RecyclerViewAtViewPager2 explainCommodityRecyclerView;

  @NonNull
  public final TextView explainCommodityUnfold;

  /**
   * A nested binding rather than a view, so header's children are reached through its own fields.
   */
  @NonNull
  public final ContentLiveHeaderBinding header;

  /**
   * Assigns fields only; nulls are ruled out earlier by bind.
   */
  private FragmentLivePlaybackBinding(@NonNull ConstraintLayout rootView,
      @NonNull TopShadowRecyclerView chatRecyclerView, @NonNull TextView explainCommodityFold,
      @NonNull LinearLayout explainCommodityLayout,
      @NonNull RecyclerViewAtViewPager2 explainCommodityRecyclerView,
      @NonNull TextView explainCommodityUnfold, @NonNull ContentLiveHeaderBinding header) {
    this.rootView = rootView;
    this.chatRecyclerView = chatRecyclerView;
    this.explainCommodityFold = explainCommodityFold;
    this.explainCommodityLayout = explainCommodityLayout;
    this.explainCommodityRecyclerView = explainCommodityRecyclerView;
    this.explainCommodityUnfold = explainCommodityUnfold;
    this.header = header;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentLivePlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that inflates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivePlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_live_playback, parent, false);
    // Passing true with a null parent fails with a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLivePlaybackBinding bind(@NonNull View rootView) {
    // Declared outside the block so the last id tried is still known after a break.
    int id;
    // Lookups run in field order and break on the first null. Example: if explain_commodity_layout
    // is missing, the two earlier lookups pass, id holds R.id.explain_commodity_layout, and the
    // exception names that entry.
    missingId: {
      id = R.id.chat_recycler_view;
      TopShadowRecyclerView chatRecyclerView = rootView.findViewById(id);
      if (chatRecyclerView == null) {
        break missingId;
      }

      id = R.id.explain_commodity_fold;
      TextView explainCommodityFold = rootView.findViewById(id);
      if (explainCommodityFold == null) {
        break missingId;
      }

      id = R.id.explain_commodity_layout;
      LinearLayout explainCommodityLayout = rootView.findViewById(id);
      if (explainCommodityLayout == null) {
        break missingId;
      }

      id = R.id.explain_commodity_recycler_view;
      RecyclerViewAtViewPager2 explainCommodityRecyclerView = rootView.findViewById(id);
      if (explainCommodityRecyclerView == null) {
        break missingId;
      }

      id = R.id.explain_commodity_unfold;
      TextView explainCommodityUnfold = rootView.findViewById(id);
      if (explainCommodityUnfold == null) {
        break missingId;
      }

      id = R.id.header;
      // Typed as View because the header is handed straight to its own binding.
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      // Runs only after every direct view is found, because header is looked up last. A failure
      // inside the header therefore means all outer views were present.
      ContentLiveHeaderBinding binding_header = ContentLiveHeaderBinding.bind(header);

      // The root is cast only here, so a non-ConstraintLayout root throws ClassCastException after
      // every lookup has passed.
      return new FragmentLivePlaybackBinding((ConstraintLayout) rootView, chatRecyclerView,
          explainCommodityFold, explainCommodityLayout, explainCommodityRecyclerView,
          explainCommodityUnfold, binding_header);
    }
    // Converts the failing id to its full resource name for the message; throws if the id has no
    // resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
