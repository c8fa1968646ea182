/*
 * Binds the dialog_user_privacy_protocol layout, a LinearLayout root holding two TextViews and two
 * LinearLayouts, exposed as public final fields. inflate builds the view tree from that layout and
 * hands it to bind. bind resolves all four children before constructing the object, so an instance
 * never exists with a null field.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;

public final class DialogUserPrivacyProtocolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView menuAgree;

  @NonNull
  public final TextView menuDisagree;

  @NonNull
  public final LinearLayout openFullPrivacyAgreement;

  @NonNull
  public final LinearLayout openFullUserAgreement;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private DialogUserPrivacyProtocolBinding(@NonNull LinearLayout rootView,
      @NonNull TextView menuAgree, @NonNull TextView menuDisagree,
      @NonNull LinearLayout openFullPrivacyAgreement, @NonNull LinearLayout openFullUserAgreement) {
    this.rootView = rootView;
    this.menuAgree = menuAgree;
    this.menuDisagree = menuDisagree;
    this.openFullPrivacyAgreement = openFullPrivacyAgreement;
    this.openFullUserAgreement = openFullUserAgreement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserPrivacyProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserPrivacyProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the root by hand keeps the returned view the
    // layout's root rather than the parent. A true attach flag with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.dialog_user_privacy_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserPrivacyProtocolBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup breaks out to the throw below and skips the remaining
    // lookups. If two views are missing, only the first in order (menu_agree before menu_disagree,
    // and so on) is reported.
    missingId: {
      id = R.id.menu_agree;
      TextView menuAgree = rootView.findViewById(id);
      if (menuAgree == null) {
        break missingId;
      }

      id = R.id.menu_disagree;
      TextView menuDisagree = rootView.findViewById(id);
      if (menuDisagree == null) {
        break missingId;
      }

      id = R.id.open_full_privacy_agreement;
      LinearLayout openFullPrivacyAgreement = rootView.findViewById(id);
      if (openFullPrivacyAgreement == null) {
        break missingId;
      }

      id = R.id.open_full_user_agreement;
      LinearLayout openFullUserAgreement = rootView.findViewById(id);
      if (openFullUserAgreement == null) {
        break missingId;
      }

      return new DialogUserPrivacyProtocolBinding((LinearLayout) rootView, menuAgree, menuDisagree,
          openFullPrivacyAgreement, openFullUserAgreement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
