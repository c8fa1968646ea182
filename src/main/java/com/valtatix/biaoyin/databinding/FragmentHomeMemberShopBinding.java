/*
 * Binds the fragment_home_member_shop layout, a SmartRefreshLayout root whose bound children are
 * five nested views, each exposed only through its own binding class. bind finds each one by ID in
 * field order and immediately calls the matching binding's bind, so nested failures surface before
 * later siblings are checked. The refreshLayout field is the root itself, obtained by a cast
 * instead of a lookup.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentHomeMemberShopBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final MxHomeMemberShopHeaderBinding headerInclude;

  /**
   * Uses the same binding class and mine_live_layout ID as the member screen's field of this name.
   */
  @NonNull
  public final MxHomeMemberMineLiveBinding mineLiveLayout;

  @NonNull
  public final MxHomeMemberMineOrderBinding mineOrderLayout;

  /**
   * Same object as the root; there is no separate view to find.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final MxHomeMemberShopAmountBinding shopAmountLayout;

  @NonNull
  public final MxHomeMemberShopManageBinding shopManageLayout;

  private FragmentHomeMemberShopBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull MxHomeMemberShopHeaderBinding headerInclude,
      @NonNull MxHomeMemberMineLiveBinding mineLiveLayout,
      @NonNull MxHomeMemberMineOrderBinding mineOrderLayout,
      @NonNull SmartRefreshLayout refreshLayout,
      @NonNull MxHomeMemberShopAmountBinding shopAmountLayout,
      @NonNull MxHomeMemberShopManageBinding shopManageLayout) {
    this.rootView = rootView;
    this.headerInclude = headerInclude;
    this.mineLiveLayout = mineLiveLayout;
    this.mineOrderLayout = mineOrderLayout;
    this.refreshLayout = refreshLayout;
    this.shopAmountLayout = shopAmountLayout;
    this.shopManageLayout = shopManageLayout;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeMemberShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeMemberShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false and added by hand only on request, so bind always receives
    // the layout's root. That root must be a SmartRefreshLayout for the casts to succeed.
    View root = inflater.inflate(R.layout.fragment_home_member_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeMemberShopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.headerInclude;
      View headerInclude = rootView.findViewById(id);
      if (headerInclude == null) {
        break missingId;
      }
      MxHomeMemberShopHeaderBinding binding_headerInclude = MxHomeMemberShopHeaderBinding.bind(headerInclude);

      id = R.id.mine_live_layout;
      View mineLiveLayout = rootView.findViewById(id);
      if (mineLiveLayout == null) {
        break missingId;
      }
      MxHomeMemberMineLiveBinding binding_mineLiveLayout = MxHomeMemberMineLiveBinding.bind(mineLiveLayout);

      id = R.id.mine_order_layout;
      View mineOrderLayout = rootView.findViewById(id);
      if (mineOrderLayout == null) {
        break missingId;
      }
      MxHomeMemberMineOrderBinding binding_mineOrderLayout = MxHomeMemberMineOrderBinding.bind(mineOrderLayout);

      // A cast, not a lookup, so it never takes the missing-ID path. Its place between the
      // mine_order and shop_amount lookups does not affect which ID is reported.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.shop_amount_layout;
      View shopAmountLayout = rootView.findViewById(id);
      if (shopAmountLayout == null) {
        break missingId;
      }
      MxHomeMemberShopAmountBinding binding_shopAmountLayout = MxHomeMemberShopAmountBinding.bind(shopAmountLayout);

      id = R.id.shop_manage_layout;
      View shopManageLayout = rootView.findViewById(id);
      if (shopManageLayout == null) {
        break missingId;
      }
      MxHomeMemberShopManageBinding binding_shopManageLayout = MxHomeMemberShopManageBinding.bind(shopManageLayout);

      return new FragmentHomeMemberShopBinding((SmartRefreshLayout) rootView, binding_headerInclude,
          binding_mineLiveLayout, binding_mineOrderLayout, refreshLayout, binding_shopAmountLayout,
          binding_shopManageLayout);
    }
    // Reached only after a break, with id holding the first absent child's ID; for example,
    // R.id.shop_manage_layout when the other four were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
