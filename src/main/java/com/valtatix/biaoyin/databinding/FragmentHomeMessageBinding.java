/*
 * Gives typed access to the views of the fragment_home_message layout, so callers need not look
 * them up themselves. inflate builds the tree from that layout and passes its root to bind. bind
 * finds each required child by id, stops at the first one that is absent, and otherwise hands all
 * of them to the private constructor. The root must itself be a SmartRefreshLayout, and it is
 * exposed twice: through getRoot and through refreshLayout.
 */
package com.valtatix.biaoyin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valtatix.biaoyin.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Instances come only from bind, because the constructor is private. Every field is final and set
 * once, so the object reflects the tree as it stood when bind ran.
 */
public final class FragmentHomeMessageBinding implements ViewBinding {
  /**
   * The view bind received, returned unchanged by getRoot.
   */
  @NonNull
  private final SmartRefreshLayout rootView;

  /**
   * Each menu entry is an ImageView paired with a RelativeLayout, each found under its own id.
   * bind requires both, so removing either from the layout makes bind throw.
   */
  @NonNull
  public final ImageView menuEarningsNotice;

  @NonNull
  public final RelativeLayout menuEarningsNoticeLayout;

  @NonNull
  public final ImageView menuHelp;

  @NonNull
  public final RelativeLayout menuHelpLayout;

  @NonNull
  public final ImageView menuOfficialAnnouncement;

  @NonNull
  public final RelativeLayout menuOfficialAnnouncementLayout;

  @NonNull
  public final ImageView menuSystem;

  @NonNull
  public final RelativeLayout menuSystemLayout;

  @NonNull
  public final ImageView menuTransaction;

  @NonNull
  public final RelativeLayout menuTransactionLayout;

  /**
   * findViewById searches the whole subtree, so this view need not be a direct child of the root.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Same object as rootView: bind casts the root rather than searching for a child with this id.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private FragmentHomeMessageBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull ImageView menuEarningsNotice, @NonNull RelativeLayout menuEarningsNoticeLayout,
      @NonNull ImageView menuHelp, @NonNull RelativeLayout menuHelpLayout,
      @NonNull ImageView menuOfficialAnnouncement,
      @NonNull RelativeLayout menuOfficialAnnouncementLayout, @NonNull ImageView menuSystem,
      @NonNull RelativeLayout menuSystemLayout, @NonNull ImageView menuTransaction,
      @NonNull RelativeLayout menuTransactionLayout, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout) {
    // Stores the references as given, with no null checks, since bind has already rejected missing
    // views.
    this.rootView = rootView;
    this.menuEarningsNotice = menuEarningsNotice;
    this.menuEarningsNoticeLayout = menuEarningsNoticeLayout;
    this.menuHelp = menuHelp;
    this.menuHelpLayout = menuHelpLayout;
    this.menuOfficialAnnouncement = menuOfficialAnnouncement;
    this.menuOfficialAnnouncementLayout = menuOfficialAnnouncementLayout;
    this.menuSystem = menuSystem;
    this.menuSystemLayout = menuSystemLayout;
    this.menuTransaction = menuTransaction;
    this.menuTransactionLayout = menuTransactionLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    // The return type is narrowed to SmartRefreshLayout, so callers can use its methods on the
    // root without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentHomeMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params for the
    // root from parent. Any add to parent happens only on the next lines.
    View root = inflater.inflate(R.layout.fragment_home_message, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException, so
    // attaching callers must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view is reported only once the root is already in
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeMessageBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id that
    // was not found.
    int id;
    // Each lookup sets id and then breaks on null, and only a full pass reaches the return.
    // Example: if menu_help is missing, the first two lookups succeed, id is set to
    // R.id.menu_help, and the break lands at the message code, which names that entry.
    missingId: {
      id = R.id.menu_earnings_notice;
      ImageView menuEarningsNotice = rootView.findViewById(id);
      if (menuEarningsNotice == null) {
        break missingId;
      }

      id = R.id.menu_earnings_notice_layout;
      RelativeLayout menuEarningsNoticeLayout = rootView.findViewById(id);
      if (menuEarningsNoticeLayout == null) {
        break missingId;
      }

      id = R.id.menu_help;
      ImageView menuHelp = rootView.findViewById(id);
      if (menuHelp == null) {
        break missingId;
      }

      id = R.id.menu_help_layout;
      RelativeLayout menuHelpLayout = rootView.findViewById(id);
      if (menuHelpLayout == null) {
        break missingId;
      }

      id = R.id.menu_official_announcement;
      ImageView menuOfficialAnnouncement = rootView.findViewById(id);
      if (menuOfficialAnnouncement == null) {
        break missingId;
      }

      id = R.id.menu_official_announcement_layout;
      RelativeLayout menuOfficialAnnouncementLayout = rootView.findViewById(id);
      if (menuOfficialAnnouncementLayout == null) {
        break missingId;
      }

      id = R.id.menu_system;
      ImageView menuSystem = rootView.findViewById(id);
      if (menuSystem == null) {
        break missingId;
      }

      id = R.id.menu_system_layout;
      RelativeLayout menuSystemLayout = rootView.findViewById(id);
      if (menuSystemLayout == null) {
        break missingId;
      }

      id = R.id.menu_transaction;
      ImageView menuTransaction = rootView.findViewById(id);
      if (menuTransaction == null) {
        break missingId;
      }

      id = R.id.menu_transaction_layout;
      RelativeLayout menuTransactionLayout = rootView.findViewById(id);
      if (menuTransactionLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast runs only after all eleven lookups succeed. A root of another type then throws
      // ClassCastException instead of the missing-view exception.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      // rootView is cast again for the root field, so rootView and refreshLayout are the same
      // instance.
      return new FragmentHomeMessageBinding((SmartRefreshLayout) rootView, menuEarningsNotice,
          menuEarningsNoticeLayout, menuHelp, menuHelpLayout, menuOfficialAnnouncement,
          menuOfficialAnnouncementLayout, menuSystem, menuSystemLayout, menuTransaction,
          menuTransactionLayout, recyclerView, refreshLayout);
    }
    // getResourceName turns the saved id into its full resource name for the message. It throws
    // its own exception if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block, and a layout that lacks a required
    // view fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
