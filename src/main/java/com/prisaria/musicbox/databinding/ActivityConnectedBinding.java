/*
 * Binds the connected screen's root ConstraintLayout to its bottom navigation bar and the movable
 * YouTube player view. bind checks the two child views by id and reuses the root for rootLayout.
 * It throws naming the first id it could not find. The inflate overloads only create the view tree
 * and hand it to bind.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prisaria.musicbox.MovableYouTubePlayerView;
import com.prisaria.musicbox.R;

/**
 * Binding for activity_connected. rootLayout is the root itself; the nav host is found by id, not
 * bound.
 */
public final class ActivityConnectedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  /**
   * Refers to the same object as rootView, so changes made through either field affect the one
   * root view.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final MovableYouTubePlayerView youTubePlayerView;

  private ActivityConnectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavigationView, @NonNull ConstraintLayout rootLayout,
      @NonNull MovableYouTubePlayerView youTubePlayerView) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.rootLayout = rootLayout;
    this.youTubePlayerView = youTubePlayerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root for it. With attachToParent true, parent must
    // be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_connected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root's own id is satisfied by this
      // cast. No id is assigned, and this step cannot break out.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.youTubePlayerView;
      MovableYouTubePlayerView youTubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youTubePlayerView == null) {
        break missingId;
      }

      return new ActivityConnectedBinding((ConstraintLayout) rootView, bottomNavigationView,
          rootLayout, youTubePlayerView);
    }
    // id still holds whichever of bottomNavigationView or youTubePlayerView was checked last and
    // found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
