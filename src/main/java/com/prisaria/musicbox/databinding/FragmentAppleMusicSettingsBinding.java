/*
 * Gives typed access to the views of a settings screen under a ConstraintLayout root: an account
 * info row, account name, description and hint text, an image, a progress bar, a
 * RoundedCornerButton and a nested toolbar. inflate builds the view tree and hands its root to
 * bind. bind finds each required child by id in a fixed order and fails on the first one missing.
 * The toolbar view is passed through TitleToolbarBinding.bind, and that result is what gets
 * stored.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.prisaria.muboClientKit.RoundedCornerButton;
import com.prisaria.musicbox.R;

public final class FragmentAppleMusicSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout accountInfoLayout;

  @NonNull
  public final TextView accountNameTextView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RoundedCornerButton connectButton;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Holds what TitleToolbarBinding.bind returned for the view under R.id.toolbar, not the view
   * itself.
   */
  @NonNull
  public final TitleToolbarBinding toolbar;

  /**
   * Private, so bind is the only caller, passing views it has already found.
   */
  private FragmentAppleMusicSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout accountInfoLayout, @NonNull TextView accountNameTextView,
      @NonNull AppBarLayout appBar, @NonNull RoundedCornerButton connectButton,
      @NonNull TextView descriptionTextView, @NonNull TextView hintTextView,
      @NonNull ImageView imageView6, @NonNull ProgressBar progressBar,
      @NonNull TitleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.accountInfoLayout = accountInfoLayout;
    this.accountNameTextView = accountNameTextView;
    this.appBar = appBar;
    this.connectButton = connectButton;
    this.descriptionTextView = descriptionTextView;
    this.hintTextView = hintTextView;
    this.imageView6 = imageView6;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppleMusicSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent, so the root gets default layout params
    // and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppleMusicSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached whatever attachToParent says, so the manual addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_apple_music_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppleMusicSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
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

      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.connectButton;
      // The result is cast to RoundedCornerButton at this assignment. A view with this id of
      // another type throws ClassCastException here rather than being reported as missing.
      RoundedCornerButton connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Kept as a plain View because it is only handed to TitleToolbarBinding.bind.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      TitleToolbarBinding binding_toolbar = TitleToolbarBinding.bind(toolbar);

      // Reached only after all nine lookups succeed. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new FragmentAppleMusicSettingsBinding((ConstraintLayout) rootView, accountInfoLayout,
          accountNameTextView, appBar, connectButton, descriptionTextView, hintTextView, imageView6,
          progressBar, binding_toolbar);
    }
    // id still holds the failed lookup's id, for example R.id.hintTextView when the first five
    // views exist but that one does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
