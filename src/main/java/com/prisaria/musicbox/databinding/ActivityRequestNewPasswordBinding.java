/*
 * Binds the activity_request_new_password layout, exposing three password fields, a progress bar,
 * a save button and a title toolbar. inflate builds the tree and delegates to bind. bind resolves
 * the six views by id one after another, wraps the toolbar view in TitleToolbarBinding and
 * constructs the binding only once all are present. The lookups run in alphabetical id order,
 * which fixes which missing view is reported first.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for activity_request_new_password.
 */
public final class ActivityRequestNewPasswordBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind fills it by casting the tree's root to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three EditText fields are distinct views found under separate ids; nothing in this binding
   * compares or checks their contents.
   */
  @NonNull
  public final EditText confirmNewPasswordEditText;

  @NonNull
  public final EditText currentPasswordEditText;

  @NonNull
  public final EditText newPasswordEditText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TitleToolbarBinding toolbar;

  private ActivityRequestNewPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText confirmNewPasswordEditText, @NonNull EditText currentPasswordEditText,
      @NonNull EditText newPasswordEditText, @NonNull ProgressBar progressBar,
      @NonNull Button saveButton, @NonNull TitleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.confirmNewPasswordEditText = confirmNewPasswordEditText;
    this.currentPasswordEditText = currentPasswordEditText;
    this.newPasswordEditText = newPasswordEditText;
    this.progressBar = progressBar;
    this.saveButton = saveButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRequestNewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRequestNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater: the view is created detached and added by
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_request_new_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRequestNewPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the throw below with id unchanged. For example, if the confirm and
    // current fields exist but newPasswordEditText does not, the message carries the resource name
    // for newPasswordEditText, and progressBar, saveButton and toolbar are not searched.
    missingId: {
      id = R.id.confirmNewPasswordEditText;
      // The generic result is cast to EditText on assignment, so a view with this id of another
      // type throws ClassCastException rather than breaking out.
      EditText confirmNewPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (confirmNewPasswordEditText == null) {
        break missingId;
      }

      id = R.id.currentPasswordEditText;
      EditText currentPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (currentPasswordEditText == null) {
        break missingId;
      }

      id = R.id.newPasswordEditText;
      EditText newPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordEditText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      TitleToolbarBinding binding_toolbar = TitleToolbarBinding.bind(toolbar);

      // Reached only after all six lookups return non-null, which is what lets every field be
      // annotated @NonNull.
      return new ActivityRequestNewPasswordBinding((LinearLayout) rootView,
          confirmNewPasswordEditText, currentPasswordEditText, newPasswordEditText, progressBar,
          saveButton, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
