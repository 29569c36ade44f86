/*
 * Binds the activity_youtube_settings layout: an account info section, name and email text views,
 * a connect button, a description, a progress bar and a title toolbar. Either inflate creates the
 * tree and hands it to bind, while a direct call to bind wraps a tree built elsewhere. bind finds
 * seven views by id in alphabetical order, wraps the toolbar in TitleToolbarBinding and constructs
 * the binding only after all succeed.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Binding for activity_youtube_settings.
 */
public final class ActivityYoutubeSettingsBinding implements ViewBinding {
  /**
   * The layout root; getRoot returns it unchanged, and bind fills it by casting the tree's root to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountEmailTextView;

  @NonNull
  public final LinearLayout accountInfoLayout;

  @NonNull
  public final TextView accountNameTextView;

  /**
   * Typed as RoundedCornerButton, so bind's assignment throws ClassCastException if the view with
   * this id is some other widget.
   */
  @NonNull
  public final RoundedCornerButton connectButton;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TitleToolbarBinding toolbar;

  private ActivityYoutubeSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountEmailTextView, @NonNull LinearLayout accountInfoLayout,
      @NonNull TextView accountNameTextView, @NonNull RoundedCornerButton connectButton,
      @NonNull TextView descriptionTextView, @NonNull ProgressBar progressBar,
      @NonNull TitleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.accountEmailTextView = accountEmailTextView;
    this.accountInfoLayout = accountInfoLayout;
    this.accountNameTextView = accountNameTextView;
    this.connectButton = connectButton;
    this.descriptionTextView = descriptionTextView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYoutubeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so no parent supplies layout params for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYoutubeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached even when attachToParent is true, then added by addView; with
    // a null parent that call throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_youtube_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYoutubeSettingsBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id left on the view that failed. If the email text view is
    // present but accountInfoLayout is not, the thrown message names accountInfoLayout and no
    // later lookup runs.
    missingId: {
      id = R.id.accountEmailTextView;
      TextView accountEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountEmailTextView == null) {
        break missingId;
      }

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
      RoundedCornerButton connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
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
      // Wraps the raw toolbar view; the outer binding stores this nested binding, not the view
      // itself.
      TitleToolbarBinding binding_toolbar = TitleToolbarBinding.bind(toolbar);

      return new ActivityYoutubeSettingsBinding((LinearLayout) rootView, accountEmailTextView,
          accountInfoLayout, accountNameTextView, connectButton, descriptionTextView, progressBar,
          binding_toolbar);
    }
    // Turns the numeric id into its resource name so the message is readable; an id unknown to
    // these resources makes getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
