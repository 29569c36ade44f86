/*
 * Gives typed access to a screen with two ImageButton fields, two RoundedCornerButton fields, an
 * AppBarLayout and a nested toolbar under a ConstraintLayout root. inflate creates the view tree
 * and hands its root to bind. bind looks up each view by id and builds an instance only when all
 * six are present. The toolbar view is wrapped through ModalToolbarBinding.bind.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.prisaria.muboClientKit.RoundedCornerButton;
import com.prisaria.musicbox.R;

public final class FragmentCommunityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageButton instagramButton;

  @NonNull
  public final RoundedCornerButton joinDiscordButton;

  @NonNull
  public final RoundedCornerButton joinFacebookButton;

  /**
   * Holds the ModalToolbarBinding made from the view under R.id.toolbar, not that view.
   */
  @NonNull
  public final ModalToolbarBinding toolbar;

  @NonNull
  public final ImageButton twitterButton;

  /**
   * Private, so bind is the only caller, passing views it has already found.
   */
  private FragmentCommunityBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ImageButton instagramButton, @NonNull RoundedCornerButton joinDiscordButton,
      @NonNull RoundedCornerButton joinFacebookButton, @NonNull ModalToolbarBinding toolbar,
      @NonNull ImageButton twitterButton) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.instagramButton = instagramButton;
    this.joinDiscordButton = joinDiscordButton;
    this.joinFacebookButton = joinFacebookButton;
    this.toolbar = toolbar;
    this.twitterButton = twitterButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets default layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. When attachToParent is true, parent must be non-null for the addView
    // below, and bind runs only after the root is already attached.
    View root = inflater.inflate(R.layout.fragment_community, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommunityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.instagramButton;
      ImageButton instagramButton = ViewBindings.findChildViewById(rootView, id);
      if (instagramButton == null) {
        break missingId;
      }

      id = R.id.joinDiscordButton;
      // Cast to RoundedCornerButton at this assignment, so a view of another type under this id
      // throws ClassCastException here.
      RoundedCornerButton joinDiscordButton = ViewBindings.findChildViewById(rootView, id);
      if (joinDiscordButton == null) {
        break missingId;
      }

      id = R.id.joinFacebookButton;
      RoundedCornerButton joinFacebookButton = ViewBindings.findChildViewById(rootView, id);
      if (joinFacebookButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before twitterButton is looked up, so when that view is missing this toolbar binding
      // has already been made and is then dropped.
      ModalToolbarBinding binding_toolbar = ModalToolbarBinding.bind(toolbar);

      id = R.id.twitterButton;
      ImageButton twitterButton = ViewBindings.findChildViewById(rootView, id);
      if (twitterButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new FragmentCommunityBinding((ConstraintLayout) rootView, appBar, instagramButton,
          joinDiscordButton, joinFacebookButton, binding_toolbar, twitterButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
