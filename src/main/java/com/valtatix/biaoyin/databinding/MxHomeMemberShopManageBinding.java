/*
 * Holds direct references to the seven TextViews of the shop-manage layout and to its FrameLayout
 * root. inflate builds the view tree and passes it to bind. bind looks up each view by id in a
 * fixed order and either constructs the binding or, at the first missing id, throws with that id's
 * resource name.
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

/**
 * Binding for mx_home_member_shop_manage: the seven shop-manage entries under a FrameLayout root,
 * all required.
 */
public final class MxHomeMemberShopManageBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns the same view given to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView batchDelivery;

  @NonNull
  public final TextView coupon;

  @NonNull
  public final TextView freightTemplate;

  @NonNull
  public final TextView goods;

  @NonNull
  public final TextView money;

  @NonNull
  public final TextView setting;

  /**
   * Private, so an instance exists only after bind has found every view.
   */
  private MxHomeMemberShopManageBinding(@NonNull FrameLayout rootView, @NonNull TextView address,
      @NonNull TextView batchDelivery, @NonNull TextView coupon, @NonNull TextView freightTemplate,
      @NonNull TextView goods, @NonNull TextView money, @NonNull TextView setting) {
    this.rootView = rootView;
    this.address = address;
    this.batchDelivery = batchDelivery;
    this.coupon = coupon;
    this.freightTemplate = freightTemplate;
    this.goods = goods;
    this.money = money;
    this.setting = setting;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MxHomeMemberShopManageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root's own layout_ attributes get no parent to apply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MxHomeMemberShopManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done separately with addView.
    View root = inflater.inflate(R.layout.mx_home_member_shop_manage, parent, false);
    // attachToParent true needs a non-null parent; with a null parent, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MxHomeMemberShopManageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Each break leaves the block with id still holding the failed lookup, skipping the
    // constructor and reaching the throw below.
    missingId: {
      // The lookup order decides which id is reported when several are missing: the first one in
      // this order.
      id = R.id.address;
      TextView address = rootView.findViewById(id);
      if (address == null) {
        break missingId;
      }

      id = R.id.batch_delivery;
      TextView batchDelivery = rootView.findViewById(id);
      if (batchDelivery == null) {
        break missingId;
      }

      id = R.id.coupon;
      TextView coupon = rootView.findViewById(id);
      if (coupon == null) {
        break missingId;
      }

      id = R.id.freight_template;
      TextView freightTemplate = rootView.findViewById(id);
      if (freightTemplate == null) {
        break missingId;
      }

      id = R.id.goods;
      TextView goods = rootView.findViewById(id);
      if (goods == null) {
        break missingId;
      }

      id = R.id.money;
      TextView money = rootView.findViewById(id);
      if (money == null) {
        break missingId;
      }

      id = R.id.setting;
      TextView setting = rootView.findViewById(id);
      if (setting == null) {
        break missingId;
      }

      // This cast needs a FrameLayout root; another root type fails here.
      return new MxHomeMemberShopManageBinding((FrameLayout) rootView, address, batchDelivery,
          coupon, freightTemplate, goods, money, setting);
    }
    // getResourceName gives a package:type/entry name, such as com.valtatix.biaoyin:id/coupon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
