/*
 * Inflates or wraps the item_home_wonderful_trailer layout and exposes its FrameLayout root plus
 * nine required child views as typed final fields. Both inflate overloads end in bind, which looks
 * up every child by id in a fixed order. It builds the binding only when all nine are found and
 * otherwise throws a NullPointerException naming the id that failed. The fields are final, so a
 * binding stays tied to the views of the single layout instance it was created from.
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
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Instances come only from bind, because the constructor is private, so every field is non-null
 * once an instance exists.
 */
public final class ItemHomeWonderfulTrailerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleImageView anchorAvatar;

  @NonNull
  public final TextView anchorName;

  @NonNull
  public final TextView day;

  @NonNull
  public final TextView hour;

  @NonNull
  public final RoundedImageView liveCover;

  @NonNull
  public final TextView minute;

  @NonNull
  public final TextView notReservation;

  @NonNull
  public final TextView second;

  @NonNull
  public final TextView title;

  private ItemHomeWonderfulTrailerBinding(@NonNull FrameLayout rootView,
      @NonNull CircleImageView anchorAvatar, @NonNull TextView anchorName, @NonNull TextView day,
      @NonNull TextView hour, @NonNull RoundedImageView liveCover, @NonNull TextView minute,
      @NonNull TextView notReservation, @NonNull TextView second, @NonNull TextView title) {
    this.rootView = rootView;
    this.anchorAvatar = anchorAvatar;
    this.anchorName = anchorName;
    this.day = day;
    this.hour = hour;
    this.liveCover = liveCover;
    this.minute = minute;
    this.notReservation = notReservation;
    this.second = second;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeWonderfulTrailerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeWonderfulTrailerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build layout params for
    // the root from the parent without adding it, so attachment is decided separately below.
    View root = inflater.inflate(R.layout.item_home_wonderful_trailer, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is the shared path for both inflate overloads and for callers that already hold an
    // inflated view.
    return bind(root);
  }

  @NonNull
  public static ItemHomeWonderfulTrailerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A lookup miss breaks out of this labelled block, skipping the return and falling through to
    // the throw, so the code after the block runs only on failure.
    missingId: {
      id = R.id.anchor_avatar;
      // findViewById searches rootView and its descendants, and the result is cast to the declared
      // type, so a view with this id but a different class fails with ClassCastException rather
      // than returning null.
      CircleImageView anchorAvatar = rootView.findViewById(id);
      if (anchorAvatar == null) {
        break missingId;
      }

      id = R.id.anchor_name;
      TextView anchorName = rootView.findViewById(id);
      if (anchorName == null) {
        break missingId;
      }

      id = R.id.day;
      TextView day = rootView.findViewById(id);
      if (day == null) {
        break missingId;
      }

      id = R.id.hour;
      TextView hour = rootView.findViewById(id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.live_cover;
      RoundedImageView liveCover = rootView.findViewById(id);
      if (liveCover == null) {
        break missingId;
      }

      id = R.id.minute;
      TextView minute = rootView.findViewById(id);
      if (minute == null) {
        break missingId;
      }

      id = R.id.not_reservation;
      TextView notReservation = rootView.findViewById(id);
      if (notReservation == null) {
        break missingId;
      }

      id = R.id.second;
      TextView second = rootView.findViewById(id);
      if (second == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ItemHomeWonderfulTrailerBinding((FrameLayout) rootView, anchorAvatar, anchorName,
          day, hour, liveCover, minute, notReservation, second, title);
    }
    // id still holds the first id that was not found, so only that one is reported even when
    // several views are absent; for a missing title the name has the form package:id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
