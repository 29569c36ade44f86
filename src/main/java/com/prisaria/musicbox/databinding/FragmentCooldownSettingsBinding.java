/*
 * Gives typed access to a settings screen with a SeekBar, a TextView named cooldownLengthTextView,
 * a LinearLayout named linearLayout4, an AppBarLayout and a nested toolbar, all under a
 * ConstraintLayout root. inflate builds the view tree and passes its root to bind. bind finds each
 * view by id in a fixed order and fails on the first one absent. The toolbar view is wrapped
 * through SaveToolbarBinding.bind.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.prisaria.musicbox.R;

public final class FragmentCooldownSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView cooldownLengthTextView;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final SeekBar seekBar;

  /**
   * Holds the SaveToolbarBinding made from the view under R.id.toolbar rather than the view.
   */
  @NonNull
  public final SaveToolbarBinding toolbar;

  private FragmentCooldownSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull TextView cooldownLengthTextView,
      @NonNull LinearLayout linearLayout4, @NonNull SeekBar seekBar,
      @NonNull SaveToolbarBinding toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.cooldownLengthTextView = cooldownLengthTextView;
    this.linearLayout4 = linearLayout4;
    this.seekBar = seekBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCooldownSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCooldownSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the addView below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_cooldown_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCooldownSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.cooldownLengthTextView;
      TextView cooldownLengthTextView = ViewBindings.findChildViewById(rootView, id);
      if (cooldownLengthTextView == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.seekBar;
      // Cast to SeekBar at this assignment, so a view of another type under this id throws
      // ClassCastException rather than the missing-view exception.
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Reached only when the four views before it were found.
      SaveToolbarBinding binding_toolbar = SaveToolbarBinding.bind(toolbar);

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new FragmentCooldownSettingsBinding((ConstraintLayout) rootView, appBar,
          cooldownLengthTextView, linearLayout4, seekBar, binding_toolbar);
    }
    // If only seekBar is absent, id is R.id.seekBar here and the message ends with its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
