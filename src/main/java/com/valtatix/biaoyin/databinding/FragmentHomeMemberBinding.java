/*
 * Binds the fragment_home_member layout, whose root is a SmartRefreshLayout, into final fields.
 * These include plain views such as image views, a frame layout and a text view, plus four child
 * views each wrapped in its own binding. bind walks the IDs in alphabetical field order, wraps
 * each nested view as soon as it is found, and builds the instance only after all lookups succeed.
 * The root itself doubles as the refreshLayout field, so getRoot() and refreshLayout return the
 * same object.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentHomeMemberBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  /**
   * Wrapper for the amount_layout view, made by MxHomeMemberAmountBinding.bind on the found view.
   */
  @NonNull
  public final MxHomeMemberAmountBinding amountLayout;

  @NonNull
  public final ImageView anchorRank;

  @NonNull
  public final MxHomeMemberDataManageBinding dataManageLayout;

  @NonNull
  public final MxHomeMemberHeaderBinding headerInclude;

  @NonNull
  public final ImageView inviteAnchor;

  @NonNull
  public final ImageView inviteAnchorFull;

  @NonNull
  public final ImageView invitePrepareAnchor;

  @NonNull
  public final ImageView invitePrepareAnchorFull;

  @NonNull
  public final MxHomeMemberMineLiveBinding mineLiveLayout;

  @NonNull
  public final ImageView openAnchor;

  /**
   * Held as a plain View, so any view with the open_anchor_placeholder ID is accepted; no cast
   * narrows it.
   */
  @NonNull
  public final View openAnchorPlaceholder;

  /**
   * Same object as getRoot(), set from a cast of the root rather than a lookup.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final FrameLayout requestShopBanner;

  @NonNull
  public final TextView requestShopStatus;

  private FragmentHomeMemberBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull MxHomeMemberAmountBinding amountLayout, @NonNull ImageView anchorRank,
      @NonNull MxHomeMemberDataManageBinding dataManageLayout,
      @NonNull MxHomeMemberHeaderBinding headerInclude, @NonNull ImageView inviteAnchor,
      @NonNull ImageView inviteAnchorFull, @NonNull ImageView invitePrepareAnchor,
      @NonNull ImageView invitePrepareAnchorFull,
      @NonNull MxHomeMemberMineLiveBinding mineLiveLayout, @NonNull ImageView openAnchor,
      @NonNull View openAnchorPlaceholder, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull FrameLayout requestShopBanner, @NonNull TextView requestShopStatus) {
    this.rootView = rootView;
    this.amountLayout = amountLayout;
    this.anchorRank = anchorRank;
    this.dataManageLayout = dataManageLayout;
    this.headerInclude = headerInclude;
    this.inviteAnchor = inviteAnchor;
    this.inviteAnchorFull = inviteAnchorFull;
    this.invitePrepareAnchor = invitePrepareAnchor;
    this.invitePrepareAnchorFull = invitePrepareAnchorFull;
    this.mineLiveLayout = mineLiveLayout;
    this.openAnchor = openAnchor;
    this.openAnchorPlaceholder = openAnchorPlaceholder;
    this.refreshLayout = refreshLayout;
    this.requestShopBanner = requestShopBanner;
    this.requestShopStatus = requestShopStatus;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards only on request, so the returned
    // binding always wraps the layout's root. attachToParent set to true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.fragment_home_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeMemberBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before each findViewById is what lets the throw below name the absent view. For
      // example, if amount_layout is found but anchor_rank is not, id holds R.id.anchor_rank when
      // the block is left.
      id = R.id.amount_layout;
      View amountLayout = rootView.findViewById(id);
      if (amountLayout == null) {
        break missingId;
      }
      MxHomeMemberAmountBinding binding_amountLayout = MxHomeMemberAmountBinding.bind(amountLayout);

      id = R.id.anchor_rank;
      ImageView anchorRank = rootView.findViewById(id);
      if (anchorRank == null) {
        break missingId;
      }

      id = R.id.data_manage_layout;
      View dataManageLayout = rootView.findViewById(id);
      if (dataManageLayout == null) {
        break missingId;
      }
      MxHomeMemberDataManageBinding binding_dataManageLayout = MxHomeMemberDataManageBinding.bind(dataManageLayout);

      // The lookup uses this ID exactly as R.id.headerInclude, so the layout must declare it with
      // that spelling.
      id = R.id.headerInclude;
      View headerInclude = rootView.findViewById(id);
      if (headerInclude == null) {
        break missingId;
      }
      MxHomeMemberHeaderBinding binding_headerInclude = MxHomeMemberHeaderBinding.bind(headerInclude);

      id = R.id.invite_anchor;
      ImageView inviteAnchor = rootView.findViewById(id);
      if (inviteAnchor == null) {
        break missingId;
      }

      id = R.id.invite_anchor_full;
      ImageView inviteAnchorFull = rootView.findViewById(id);
      if (inviteAnchorFull == null) {
        break missingId;
      }

      id = R.id.invite_prepare_anchor;
      ImageView invitePrepareAnchor = rootView.findViewById(id);
      if (invitePrepareAnchor == null) {
        break missingId;
      }

      id = R.id.invite_prepare_anchor_full;
      ImageView invitePrepareAnchorFull = rootView.findViewById(id);
      if (invitePrepareAnchorFull == null) {
        break missingId;
      }

      id = R.id.mine_live_layout;
      View mineLiveLayout = rootView.findViewById(id);
      if (mineLiveLayout == null) {
        break missingId;
      }
      MxHomeMemberMineLiveBinding binding_mineLiveLayout = MxHomeMemberMineLiveBinding.bind(mineLiveLayout);

      id = R.id.open_anchor;
      ImageView openAnchor = rootView.findViewById(id);
      if (openAnchor == null) {
        break missingId;
      }

      id = R.id.open_anchor_placeholder;
      View openAnchorPlaceholder = rootView.findViewById(id);
      if (openAnchorPlaceholder == null) {
        break missingId;
      }

      // No lookup here: the root is the refresh layout, so this step cannot miss a view. It still
      // throws ClassCastException if bind is given a root of another type.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.request_shop_banner;
      FrameLayout requestShopBanner = rootView.findViewById(id);
      if (requestShopBanner == null) {
        break missingId;
      }

      id = R.id.request_shop_status;
      TextView requestShopStatus = rootView.findViewById(id);
      if (requestShopStatus == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded and the four nested bindings returned.
      return new FragmentHomeMemberBinding((SmartRefreshLayout) rootView, binding_amountLayout,
          anchorRank, binding_dataManageLayout, binding_headerInclude, inviteAnchor,
          inviteAnchorFull, invitePrepareAnchor, invitePrepareAnchorFull, binding_mineLiveLayout,
          openAnchor, openAnchorPlaceholder, refreshLayout, requestShopBanner, requestShopStatus);
    }
    // getResourceName on the root's resources converts the int ID into a full resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
