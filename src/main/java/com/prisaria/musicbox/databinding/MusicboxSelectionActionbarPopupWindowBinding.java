/*
 * Wraps a small action bar popup layout with three Buttons under a LinearLayout root in typed
 * fields. Inflation through either overload hands the root to bind. bind looks up the three
 * buttons and either builds the binding or throws a NullPointerException naming the first one
 * missing. The instance keeps only these references.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

public final class MusicboxSelectionActionbarPopupWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button showCommunity;

  @NonNull
  public final Button showMoreAppsMenuItem;

  @NonNull
  public final Button showProfileMenuItem;

  private MusicboxSelectionActionbarPopupWindowBinding(@NonNull LinearLayout rootView,
      @NonNull Button showCommunity, @NonNull Button showMoreAppsMenuItem,
      @NonNull Button showProfileMenuItem) {
    this.rootView = rootView;
    this.showCommunity = showCommunity;
    this.showMoreAppsMenuItem = showMoreAppsMenuItem;
    this.showProfileMenuItem = showProfileMenuItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicboxSelectionActionbarPopupWindowBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This uses a null parent and no attaching, so the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicboxSelectionActionbarPopupWindowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning this popup's root instead of the parent. Adding to parent
    // happens only when attachToParent is true, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.musicbox_selection_actionbar_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicboxSelectionActionbarPopupWindowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The three lookups run in field order. A break leaves id at the first missing button, so with
    // both showMoreAppsMenuItem and showProfileMenuItem absent, only showMoreAppsMenuItem is
    // reported.
    missingId: {
      id = R.id.showCommunity;
      Button showCommunity = ViewBindings.findChildViewById(rootView, id);
      if (showCommunity == null) {
        break missingId;
      }

      id = R.id.showMoreAppsMenuItem;
      Button showMoreAppsMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (showMoreAppsMenuItem == null) {
        break missingId;
      }

      id = R.id.showProfileMenuItem;
      Button showProfileMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (showProfileMenuItem == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the layout's root is of another
      // type.
      return new MusicboxSelectionActionbarPopupWindowBinding((LinearLayout) rootView, showCommunity,
          showMoreAppsMenuItem, showProfileMenuItem);
    }
    // The reported name comes from id as left by the failed lookup, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
