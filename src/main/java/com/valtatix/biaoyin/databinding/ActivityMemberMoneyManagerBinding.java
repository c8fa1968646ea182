/*
 * Holds typed references to the views of the member funds screen, whose root is a pull-to-refresh
 * layout. A caller can inflate the activity_member_money_manager layout through either inflate
 * method, both of which end in bind. A caller can also pass an existing root straight to bind.
 * bind looks up each child by ID in a fixed order and stops at the first one not found, throwing a
 * NullPointerException that names that ID. On success the private constructor stores the views in
 * final fields.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.valtatix.biaoyin.R;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 会员资金管理
 */
public final class ActivityMemberMoneyManagerBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final AppCompatTextView availableAmount;

  @NonNull
  public final ImageView back;

  @NonNull
  public final AppCompatTextView futureAmount;

  @NonNull
  public final TextView monthAmount;

  /**
   * The same object as the private rootView. bind gets it by casting the root, not by looking up
   * an ID.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView todayAmount;

  @NonNull
  public final TextView totalAmount;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final Button withdraw;

  /**
   * Private, so instances come only from bind, which has already checked that every looked-up view
   * is non-null.
   */
  private ActivityMemberMoneyManagerBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull AppCompatTextView availableAmount, @NonNull ImageView back,
      @NonNull AppCompatTextView futureAmount, @NonNull TextView monthAmount,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TabLayout tabLayout,
      @NonNull TextView todayAmount, @NonNull TextView totalAmount, @NonNull ViewPager2 viewPager,
      @NonNull Button withdraw) {
    this.rootView = rootView;
    this.availableAmount = availableAmount;
    this.back = back;
    this.futureAmount = futureAmount;
    this.monthAmount = monthAmount;
    this.refreshLayout = refreshLayout;
    this.tabLayout = tabLayout;
    this.todayAmount = todayAmount;
    this.totalAmount = totalAmount;
    this.viewPager = viewPager;
    this.withdraw = withdraw;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemberMoneyManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberMoneyManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent, if given, still supplies layout params, and
    // attaching is done by hand below. This way inflate returns the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_member_money_manager, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMemberMoneyManagerBinding bind(@NonNull View rootView) {
    // Overwritten before each lookup, so after a break it still holds the ID that failed. For
    // example, if month_amount is absent, id equals R.id.month_amount when the block exits, even
    // if later views are also missing.
    int id;
    // A break out of this labelled block skips the return and falls through to the exception
    // below. The block's only normal exit is the return.
    missingId: {
      id = R.id.available_amount;
      AppCompatTextView availableAmount = rootView.findViewById(id);
      if (availableAmount == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.future_amount;
      AppCompatTextView futureAmount = rootView.findViewById(id);
      if (futureAmount == null) {
        break missingId;
      }

      id = R.id.month_amount;
      TextView monthAmount = rootView.findViewById(id);
      if (monthAmount == null) {
        break missingId;
      }

      // There is no lookup here: the root itself must be a SmartRefreshLayout. If it is not, this
      // cast throws ClassCastException instead of the missing-ID exception.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.today_amount;
      TextView todayAmount = rootView.findViewById(id);
      if (todayAmount == null) {
        break missingId;
      }

      id = R.id.total_amount;
      TextView totalAmount = rootView.findViewById(id);
      if (totalAmount == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.withdraw;
      Button withdraw = rootView.findViewById(id);
      if (withdraw == null) {
        break missingId;
      }

      return new ActivityMemberMoneyManagerBinding((SmartRefreshLayout) rootView, availableAmount,
          back, futureAmount, monthAmount, refreshLayout, tabLayout, todayAmount, totalAmount,
          viewPager, withdraw);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. It is only
    // reached on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
