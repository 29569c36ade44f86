/*
 * Binds the activity_spotify_settings layout, giving typed fields for its account info and account
 * type sections, connect button, description, hint section with a link button, progress bar and
 * title toolbar. The inflate overloads create the tree and pass it to bind. bind resolves eleven
 * views by id in a fixed order, wraps the toolbar view in TitleToolbarBinding and builds the
 * instance only if nothing is missing. The section LinearLayouts and the TextViews are separate
 * fields, so a section's visibility can be changed apart from its text.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.muboClientKit.RoundedCornerButton;
import com.prisaria.musicbox.R;

/**
 * Binding for activity_spotify_settings.
 */
public final class ActivitySpotifySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout accountInfoLayout;

  @NonNull
  public final TextView accountNameTextView;

  @NonNull
  public final LinearLayout accountTypeLayout;

  @NonNull
  public final TextView accountTypeTextView;

  /**
   * Declared as RoundedCornerButton, so the view with this id must be of that type or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RoundedCornerButton connectButton;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final LinearLayout hintLayout;

  @NonNull
  public final Button hintLinkButton;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Nested binding for the title toolbar; the toolbar's children are reached through it rather
   * than through fields here.
   */
  @NonNull
  public final TitleToolbarBinding toolbar;

  private ActivitySpotifySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountInfoLayout, @NonNull TextView accountNameTextView,
      @NonNull LinearLayout accountTypeLayout, @NonNull TextView accountTypeTextView,
      @NonNull RoundedCornerButton connectButton, @NonNull TextView descriptionTextView,
      @NonNull LinearLayout hintLayout, @NonNull Button hintLinkButton,
      @NonNull TextView hintTextView, @NonNull ProgressBar progressBar,
      @NonNull TitleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.accountInfoLayout = accountInfoLayout;
    this.accountNameTextView = accountNameTextView;
    this.accountTypeLayout = accountTypeLayout;
    this.accountTypeTextView = accountTypeTextView;
    this.connectButton = connectButton;
    this.descriptionTextView = descriptionTextView;
    this.hintLayout = hintLayout;
    this.hintLinkButton = hintLinkButton;
    this.hintTextView = hintTextView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpotifySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpotifySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created detached so layout params come from parent, then added by hand when attachToParent
    // is true; parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_spotify_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpotifySettingsBinding bind(@NonNull View rootView) {
    int id;
    // Eleven lookups share one exit: a null result breaks here with id naming that view. For
    // example, if the four account views and connectButton are found but descriptionTextView is
    // not, the exception names descriptionTextView, and the hint, progress and toolbar lookups
    // never run.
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

      id = R.id.accountTypeLayout;
      LinearLayout accountTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeLayout == null) {
        break missingId;
      }

      id = R.id.accountTypeTextView;
      TextView accountTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeTextView == null) {
        break missingId;
      }

      id = R.id.connectButton;
      // findChildViewById searches the root's descendants, so an id set on the root view itself is
      // not matched.
      RoundedCornerButton connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.hintLayout;
      LinearLayout hintLayout = ViewBindings.findChildViewById(rootView, id);
      if (hintLayout == null) {
        break missingId;
      }

      id = R.id.hintLinkButton;
      Button hintLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (hintLinkButton == null) {
        break missingId;
      }

      id = R.id.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // TitleToolbarBinding.bind receives the toolbar view; any exception thrown there propagates
      // out of this method.
      TitleToolbarBinding binding_toolbar = TitleToolbarBinding.bind(toolbar);

      // The root cast runs only after every child lookup has succeeded, so a non-LinearLayout root
      // surfaces as ClassCastException, not as the missing-view message.
      return new ActivitySpotifySettingsBinding((LinearLayout) rootView, accountInfoLayout,
          accountNameTextView, accountTypeLayout, accountTypeTextView, connectButton,
          descriptionTextView, hintLayout, hintLinkButton, hintTextView, progressBar,
          binding_toolbar);
    }
    // id holds the last id tried, which is the missing one, because each successful lookup moves
    // it forward before the next search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
