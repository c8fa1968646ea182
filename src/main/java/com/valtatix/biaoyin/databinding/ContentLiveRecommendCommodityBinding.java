/*
 * Binds the recommended commodity overlay: a rounded cover image and a status animation image
 * inside a FrameLayout root. Inflating goes through bind, which fetches both children by id and
 * throws with the resource name of the first one missing. The root itself serves as
 * recommendCommodityLayout.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ContentLiveRecommendCommodityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundedImageView commodityCover;

  @NonNull
  public final FrameLayout recommendCommodityLayout;

  @NonNull
  public final ImageView statusAnim;

  private ContentLiveRecommendCommodityBinding(@NonNull FrameLayout rootView,
      @NonNull RoundedImageView commodityCover, @NonNull FrameLayout recommendCommodityLayout,
      @NonNull ImageView statusAnim) {
    this.rootView = rootView;
    this.commodityCover = commodityCover;
    this.recommendCommodityLayout = recommendCommodityLayout;
    this.statusAnim = statusAnim;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLiveRecommendCommodityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument overload with no parent and no attaching, so the caller
    // must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLiveRecommendCommodityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_live_recommend_commodity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLiveRecommendCommodityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // A break leaves this labeled block as soon as a lookup returns null. id then still holds that
    // lookup's resource id, which the code after the block reports.
    missingId: {
      id = R.id.commodity_cover;
      // A view with this id that is not a RoundedImageView makes the cast throw ClassCastException
      // rather than the missing-view exception.
      RoundedImageView commodityCover = (RoundedImageView) rootView.findViewById(id);
      if (commodityCover == null) {
        break missingId;
      }

      FrameLayout recommendCommodityLayout = (FrameLayout) rootView;

      id = R.id.status_anim;
      ImageView statusAnim = (ImageView) rootView.findViewById(id);
      if (statusAnim == null) {
        break missingId;
      }

      return new ContentLiveRecommendCommodityBinding((FrameLayout) rootView, commodityCover,
          recommendCommodityLayout, statusAnim);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
