/*
 * Binds the main toolbar layout to typed fields: the title text, two image buttons, a cooldown
 * RelativeLayout and a CooldownTimerView from the app's models package. bind finds the five
 * children by id under the root and throws on the first absent one. The root Toolbar is exposed
 * both through getRoot and through the toolbar field.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;
import com.prisaria.musicbox.models.CooldownTimerView;

public final class MainToolbarBinding implements ViewBinding {
  /**
   * The same object as the public toolbar field; both are set from the cast of the bound root.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final RelativeLayout cooldownLayout;

  @NonNull
  public final CooldownTimerView cooldownTimerView;

  @NonNull
  public final ImageButton moreImageButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton voteCountButton;

  private MainToolbarBinding(@NonNull Toolbar rootView, @NonNull RelativeLayout cooldownLayout,
      @NonNull CooldownTimerView cooldownTimerView, @NonNull ImageButton moreImageButton,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar,
      @NonNull ImageButton voteCountButton) {
    this.rootView = rootView;
    this.cooldownLayout = cooldownLayout;
    this.cooldownTimerView = cooldownTimerView;
    this.moreImageButton = moreImageButton;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.voteCountButton = voteCountButton;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static MainToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation; the addView below does it, and it requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.main_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainToolbarBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the failure branch can name the view that stopped the
    // checks.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first absent view. For example, with
      // cooldown_layout absent, no other id is checked, and the message names cooldown_layout.
      id = R.id.cooldown_layout;
      RelativeLayout cooldownLayout = ViewBindings.findChildViewById(rootView, id);
      if (cooldownLayout == null) {
        break missingId;
      }

      id = R.id.cooldownTimerView;
      // The result is cast to CooldownTimerView on assignment. If the layout gives this id to
      // another view class, a ClassCastException occurs here rather than the missing-id exception.
      CooldownTimerView cooldownTimerView = ViewBindings.findChildViewById(rootView, id);
      if (cooldownTimerView == null) {
        break missingId;
      }

      id = R.id.moreImageButton;
      ImageButton moreImageButton = ViewBindings.findChildViewById(rootView, id);
      if (moreImageButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Taken by cast, not lookup, because findChildViewById searches only below the root. A root
      // that is not a Toolbar throws ClassCastException.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.voteCountButton;
      ImageButton voteCountButton = ViewBindings.findChildViewById(rootView, id);
      if (voteCountButton == null) {
        break missingId;
      }

      return new MainToolbarBinding((Toolbar) rootView, cooldownLayout, cooldownTimerView, moreImageButton, titleTextView, toolbar, voteCountButton);
    }
    // Reached only through a break; id still holds the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
