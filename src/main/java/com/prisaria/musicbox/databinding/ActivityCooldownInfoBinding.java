/*
 * Maps the cooldown info screen to two TextViews and a nested ModalToolbarBinding under a
 * LinearLayout root. bind finds cooldownHint, cooldownInfoTextView and toolbar in that order and
 * stops at the first one that is absent. The inflate overloads build the tree and delegate to
 * bind, so every instance has all three views set.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for activity_cooldown_info.
 */
public final class ActivityCooldownInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cooldownHint;

  @NonNull
  public final TextView cooldownInfoTextView;

  /**
   * Wraps the toolbar subtree; its children are reached through this nested binding instead of
   * through separate fields.
   */
  @NonNull
  public final ModalToolbarBinding toolbar;

  private ActivityCooldownInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cooldownHint, @NonNull TextView cooldownInfoTextView,
      @NonNull ModalToolbarBinding toolbar) {
    this.rootView = rootView;
    this.cooldownHint = cooldownHint;
    this.cooldownInfoTextView = cooldownInfoTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCooldownInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the layout is inflated without a container and
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCooldownInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cooldown_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCooldownInfoBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one exit for every missing view; only a full set of successful
    // lookups reaches the return inside it.
    missingId: {
      id = R.id.cooldownHint;
      TextView cooldownHint = ViewBindings.findChildViewById(rootView, id);
      if (cooldownHint == null) {
        break missingId;
      }

      id = R.id.cooldownInfoTextView;
      TextView cooldownInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (cooldownInfoTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ModalToolbarBinding binding_toolbar = ModalToolbarBinding.bind(toolbar);

      return new ActivityCooldownInfoBinding((LinearLayout) rootView, cooldownHint,
          cooldownInfoTextView, binding_toolbar);
    }
    // Example: with cooldownHint found but cooldownInfoTextView absent, id is
    // R.id.cooldownInfoTextView here and the exception text ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
