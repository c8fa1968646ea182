/*
 * Binds the content_home_mine_attention section: a FrameLayout root, exposed again as
 * mineAttentionLayout, and a RecyclerView found by mine_attention_list. inflate attaches the
 * section to a parent only when asked. bind fails with ClassCastException if the root is not a
 * FrameLayout. It fails with a NullPointerException naming mine_attention_list if the list is
 * absent.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

/**
 * 首页-我的关注
 */
public final class ContentHomeMineAttentionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, obtained by casting rather than by an ID.
   */
  @NonNull
  public final FrameLayout mineAttentionLayout;

  @NonNull
  public final RecyclerView mineAttentionList;

  private ContentHomeMineAttentionBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mineAttentionLayout, @NonNull RecyclerView mineAttentionList) {
    this.rootView = rootView;
    this.mineAttentionLayout = mineAttentionLayout;
    this.mineAttentionList = mineAttentionList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentHomeMineAttentionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentHomeMineAttentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the section's root is what bind receives. The optional attach
    // follows.
    View root = inflater.inflate(R.layout.content_home_mine_attention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentHomeMineAttentionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Runs before id is assigned, so a wrong root type fails with ClassCastException before any
      // lookup.
      FrameLayout mineAttentionLayout = (FrameLayout) rootView;

      id = R.id.mine_attention_list;
      RecyclerView mineAttentionList = rootView.findViewById(id);
      if (mineAttentionList == null) {
        break missingId;
      }

      return new ContentHomeMineAttentionBinding((FrameLayout) rootView, mineAttentionLayout,
          mineAttentionList);
    }
    // Reached only when mine_attention_list is not found, the only lookup in this method.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
