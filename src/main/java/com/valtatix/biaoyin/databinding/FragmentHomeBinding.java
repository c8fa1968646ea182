/*
 * Binds the fragment_home layout, whose root is a ConstraintLayout, to typed fields for its image
 * views, refresh layout, banner, tab layout, linear layouts and ViewPager2. Two children are not
 * stored as raw views: bind wraps each one in its own binding class by calling that class's bind
 * on the found view. Control runs from inflate to bind, which checks the children in a fixed order
 * and either builds the object or throws with the first missing ID.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.valtatix.biaoyin.R;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding that wraps the attention_layout view; its own child fields are reached through it
   * rather than through this class.
   */
  @NonNull
  public final ContentHomeMineAttentionBinding attentionLayout;

  @NonNull
  public final ImageView homeLogo;

  @NonNull
  public final SmartRefreshLayout homeRefreshLayout;

  @NonNull
  public final Banner homeTabBanner;

  @NonNull
  public final ImageView homeTabCart;

  @NonNull
  public final LinearLayout homeTabImageModules;

  @NonNull
  public final TabLayout homeTabLayout;

  @NonNull
  public final LinearLayout homeTabSearch;

  @NonNull
  public final ViewPager2 homeTabVp;

  /**
   * Binding that wraps the trailer_layout view, built the same way as attentionLayout.
   */
  @NonNull
  public final ContentHomeWonderfulTrailerBinding trailerLayout;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContentHomeMineAttentionBinding attentionLayout, @NonNull ImageView homeLogo,
      @NonNull SmartRefreshLayout homeRefreshLayout, @NonNull Banner homeTabBanner,
      @NonNull ImageView homeTabCart, @NonNull LinearLayout homeTabImageModules,
      @NonNull TabLayout homeTabLayout, @NonNull LinearLayout homeTabSearch,
      @NonNull ViewPager2 homeTabVp, @NonNull ContentHomeWonderfulTrailerBinding trailerLayout) {
    this.rootView = rootView;
    this.attentionLayout = attentionLayout;
    this.homeLogo = homeLogo;
    this.homeRefreshLayout = homeRefreshLayout;
    this.homeTabBanner = homeTabBanner;
    this.homeTabCart = homeTabCart;
    this.homeTabImageModules = homeTabImageModules;
    this.homeTabLayout = homeTabLayout;
    this.homeTabSearch = homeTabSearch;
    this.homeTabVp = homeTabVp;
    this.trailerLayout = trailerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the parent's layout params apply to the root,
    // and the method still returns the root rather than the parent. addView follows only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.attention_layout;
      View attentionLayout = rootView.findViewById(id);
      if (attentionLayout == null) {
        break missingId;
      }
      // The nested bind runs right away, so if the included layout lacks one of its own required
      // views, that call throws first, before home_logo and the later views are checked.
      ContentHomeMineAttentionBinding binding_attentionLayout = ContentHomeMineAttentionBinding.bind(attentionLayout);

      id = R.id.home_logo;
      ImageView homeLogo = rootView.findViewById(id);
      if (homeLogo == null) {
        break missingId;
      }

      id = R.id.home_refresh_layout;
      SmartRefreshLayout homeRefreshLayout = rootView.findViewById(id);
      if (homeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.home_tab_banner;
      Banner homeTabBanner = rootView.findViewById(id);
      if (homeTabBanner == null) {
        break missingId;
      }

      id = R.id.home_tab_cart;
      ImageView homeTabCart = rootView.findViewById(id);
      if (homeTabCart == null) {
        break missingId;
      }

      id = R.id.home_tab_image_modules;
      LinearLayout homeTabImageModules = rootView.findViewById(id);
      if (homeTabImageModules == null) {
        break missingId;
      }

      id = R.id.home_tab_layout;
      TabLayout homeTabLayout = rootView.findViewById(id);
      if (homeTabLayout == null) {
        break missingId;
      }

      id = R.id.home_tab_search;
      LinearLayout homeTabSearch = rootView.findViewById(id);
      if (homeTabSearch == null) {
        break missingId;
      }

      id = R.id.home_tab_vp;
      ViewPager2 homeTabVp = rootView.findViewById(id);
      if (homeTabVp == null) {
        break missingId;
      }

      // Last lookup; reaching it means all nine earlier views were found.
      id = R.id.trailer_layout;
      View trailerLayout = rootView.findViewById(id);
      if (trailerLayout == null) {
        break missingId;
      }
      ContentHomeWonderfulTrailerBinding binding_trailerLayout = ContentHomeWonderfulTrailerBinding.bind(trailerLayout);

      return new FragmentHomeBinding((ConstraintLayout) rootView, binding_attentionLayout, homeLogo,
          homeRefreshLayout, homeTabBanner, homeTabCart, homeTabImageModules, homeTabLayout,
          homeTabSearch, homeTabVp, binding_trailerLayout);
    }
    // id still holds the value set just before the failed lookup. For example, if home_tab_vp is
    // absent, the message names the R.id.home_tab_vp resource, since every earlier lookup
    // succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
