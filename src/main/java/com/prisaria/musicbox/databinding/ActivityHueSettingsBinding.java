/*
 * Binds the Hue settings screen: the account info row with its name text, the connect button, and
 * a nested TitleToolbarBinding, all under a LinearLayout root. The inflate overloads create the
 * tree and pass it to bind. bind looks up the four ids in order and throws on the first absent
 * one, so every instance has all fields non-null.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for activity_hue_settings. The HuePreferenceFragment container is not bound.
 */
public final class ActivityHueSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A container found by its own id. accountNameTextView is looked up separately from the root,
   * not through this layout.
   */
  @NonNull
  public final LinearLayout accountInfoLayout;

  @NonNull
  public final TextView accountNameTextView;

  @NonNull
  public final Button connectButton;

  /**
   * Nested binding built from the toolbar view, giving typed access to its children.
   */
  @NonNull
  public final TitleToolbarBinding toolbar;

  private ActivityHueSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountInfoLayout, @NonNull TextView accountNameTextView,
      @NonNull Button connectButton, @NonNull TitleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.accountInfoLayout = accountInfoLayout;
    this.accountNameTextView = accountNameTextView;
    this.connectButton = connectButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHueSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHueSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the view is added manually below; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_hue_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHueSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order accountInfoLayout, accountNameTextView, connectButton, toolbar.
    // id keeps the one being checked, so the failure message names it.
    missingId: {
      id = R.id.accountInfoLayout;
      LinearLayout accountInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoLayout == null) {
        break missingId;
      }

      id = R.id.accountNameTextView;
      TextView accountNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountNameTextView == null) {
        break missingId;
      }

      id = R.id.connectButton;
      Button connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Reached only after the toolbar view was found, so the nested bind always receives a
      // non-null view.
      TitleToolbarBinding binding_toolbar = TitleToolbarBinding.bind(toolbar);

      return new ActivityHueSettingsBinding((LinearLayout) rootView, accountInfoLayout,
          accountNameTextView, connectButton, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
