/*
 * Binds the more-apps layout: four buttons and a nested ModalToolbarBinding under a LinearLayout
 * root. inflate builds the tree from R.layout.fragment_more_apps, attaches it on request, and
 * passes the root to bind. bind looks up the five IDs one after another. It returns a binding with
 * every field set, or throws a NullPointerException naming the first ID that was not found. The
 * buttons are exposed as plain Button fields, so handling their clicks is left to the caller.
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

/**
 * Binding for fragment_more_apps.
 */
public final class FragmentMoreAppsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bridgeInspectorAppStoreButton;

  @NonNull
  public final Button emblazeeAppStoreButton;

  @NonNull
  public final Button haiAppStoreButton;

  @NonNull
  public final Button hueWidgetAppStoreButton;

  /**
   * Nested binding for the view with ID toolbar, giving access to that view's children.
   */
  @NonNull
  public final ModalToolbarBinding toolbar;

  /**
   * Private, so instances exist only through bind, which checks each view before calling it.
   */
  private FragmentMoreAppsBinding(@NonNull LinearLayout rootView,
      @NonNull Button bridgeInspectorAppStoreButton, @NonNull Button emblazeeAppStoreButton,
      @NonNull Button haiAppStoreButton, @NonNull Button hueWidgetAppStoreButton,
      @NonNull ModalToolbarBinding toolbar) {
    this.rootView = rootView;
    this.bridgeInspectorAppStoreButton = bridgeInspectorAppStoreButton;
    this.emblazeeAppStoreButton = emblazeeAppStoreButton;
    this.haiAppStoreButton = haiAppStoreButton;
    this.hueWidgetAppStoreButton = hueWidgetAppStoreButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreAppsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false means inflation never attaches the root; a non-null parent still supplies layout
    // parameters. The attach step below requires parent to be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_more_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreAppsBinding bind(@NonNull View rootView) {
    // Tracks the ID being searched, so the code after the labelled block can name the view that is
    // missing.
    int id;
    missingId: {
      // Buttons are checked in field order before the toolbar; when several are missing, only the
      // first in this order is reported.
      id = R.id.bridgeInspectorAppStoreButton;
      Button bridgeInspectorAppStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (bridgeInspectorAppStoreButton == null) {
        break missingId;
      }

      id = R.id.emblazeeAppStoreButton;
      Button emblazeeAppStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (emblazeeAppStoreButton == null) {
        break missingId;
      }

      id = R.id.haiAppStoreButton;
      Button haiAppStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (haiAppStoreButton == null) {
        break missingId;
      }

      id = R.id.hueWidgetAppStoreButton;
      Button hueWidgetAppStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (hueWidgetAppStoreButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested binding is made from the found toolbar view before the outer object is built.
      ModalToolbarBinding binding_toolbar = ModalToolbarBinding.bind(toolbar);

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new FragmentMoreAppsBinding((LinearLayout) rootView, bridgeInspectorAppStoreButton,
          emblazeeAppStoreButton, haiAppStoreButton, hueWidgetAppStoreButton, binding_toolbar);
    }
    // Example: if haiAppStoreButton is absent, the first two button checks pass, id is
    // R.id.haiAppStoreButton, and the last button and the toolbar are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
