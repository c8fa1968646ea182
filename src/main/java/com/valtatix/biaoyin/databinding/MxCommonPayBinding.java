/*
 * Binds the mx_common_pay layout by inflating or wrapping a view whose root is a LinearLayout and
 * resolving four required children, two ImageViews and two FrameLayouts, into final public fields.
 * bind performs the lookups in a fixed order and either returns a complete binding or throws,
 * naming the first id it failed to find.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

/**
 * The private constructor leaves bind as the only way to create an instance, so all four fields
 * are set and non-null.
 */
public final class MxCommonPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView commonPayAlipay;

  @NonNull
  public final FrameLayout commonPayAlipayLayout;

  @NonNull
  public final ImageView commonPayWechat;

  @NonNull
  public final FrameLayout commonPayWechatLayout;

  private MxCommonPayBinding(@NonNull LinearLayout rootView, @NonNull ImageView commonPayAlipay,
      @NonNull FrameLayout commonPayAlipayLayout, @NonNull ImageView commonPayWechat,
      @NonNull FrameLayout commonPayWechatLayout) {
    this.rootView = rootView;
    this.commonPayAlipay = commonPayAlipay;
    this.commonPayAlipayLayout = commonPayAlipayLayout;
    this.commonPayWechat = commonPayWechat;
    this.commonPayWechatLayout = commonPayWechatLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MxCommonPayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MxCommonPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here even when attachToParent is true; the separate addView call
    // below does the attaching instead.
    View root = inflater.inflate(R.layout.mx_common_pay, parent, false);
    // parent must be non-null when this flag is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MxCommonPayBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Each break jumps to the throw after this block; reaching the return means all four lookups
    // succeeded.
    missingId: {
      id = R.id.common_pay_alipay;
      ImageView commonPayAlipay = rootView.findViewById(id);
      if (commonPayAlipay == null) {
        break missingId;
      }

      id = R.id.common_pay_alipay_layout;
      FrameLayout commonPayAlipayLayout = rootView.findViewById(id);
      if (commonPayAlipayLayout == null) {
        break missingId;
      }

      id = R.id.common_pay_wechat;
      ImageView commonPayWechat = rootView.findViewById(id);
      if (commonPayWechat == null) {
        break missingId;
      }

      id = R.id.common_pay_wechat_layout;
      FrameLayout commonPayWechatLayout = rootView.findViewById(id);
      if (commonPayWechatLayout == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; binding a view with another root type fails with
      // ClassCastException.
      return new MxCommonPayBinding((LinearLayout) rootView, commonPayAlipay,
          commonPayAlipayLayout, commonPayWechat, commonPayWechatLayout);
    }
    // Example: if common_pay_wechat is absent but the other three exist, id equals
    // R.id.common_pay_wechat here and the message ends with :id/common_pay_wechat;
    // common_pay_wechat_layout is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
