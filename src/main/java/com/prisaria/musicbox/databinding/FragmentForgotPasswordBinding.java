/*
 * Holds typed references to the forgot-password layout's views: an email field, a progress bar, a
 * send button and a nested toolbar binding. inflate builds the view tree from
 * R.layout.fragment_forgot_password and passes its root to bind. bind looks up each required child
 * by ID and either returns a complete binding or throws, naming the first view it could not find.
 * Every field is final and set once in the private constructor, so instances come only from bind.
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
 * Binding for fragment_forgot_password.
 */
public final class FragmentForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText mailEditText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button sendButton;

  /**
   * Nested binding for the view with ID toolbar; the toolbar's own children are reached through
   * it, not through this class.
   */
  @NonNull
  public final ModalToolbarBinding toolbar;

  private FragmentForgotPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText mailEditText, @NonNull ProgressBar progressBar, @NonNull Button sendButton,
      @NonNull ModalToolbarBinding toolbar) {
    this.rootView = rootView;
    this.mailEditText = mailEditText;
    this.progressBar = progressBar;
    this.sendButton = sendButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so a non-null parent only supplies layout parameters;
    // attaching happens in the explicit addView below. If attachToParent is true, parent must not
    // be null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPasswordBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it still holds the ID that was not found; lookups
    // run in field order and stop at the first miss.
    int id;
    missingId: {
      id = R.id.mailEditText;
      EditText mailEditText = ViewBindings.findChildViewById(rootView, id);
      if (mailEditText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested binding is built only after the toolbar view is known to exist, and before the
      // outer binding is constructed.
      ModalToolbarBinding binding_toolbar = ModalToolbarBinding.bind(toolbar);

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentForgotPasswordBinding((LinearLayout) rootView, mailEditText, progressBar,
          sendButton, binding_toolbar);
    }
    // Example: if sendButton is absent, id is R.id.sendButton, and the message ends with its
    // resource name in the form package:id/sendButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
