/*
 * Binds the login layout: three buttons (create account, forgot password, login), email and
 * password fields, a progress bar and a nested TitleToolbarBinding. inflate creates the view tree
 * from R.layout.fragment_login, optionally attaches it, and passes the root to bind. bind checks
 * all seven IDs one after another. It returns a fully populated binding only if each is found;
 * otherwise it throws for the first missing one. Callers get one object whose non-null fields give
 * direct access to every control in the form.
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
 * Binding for fragment_login.
 */
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createAccountButton;

  @NonNull
  public final Button forgotPasswordButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final EditText mailEditText;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Nested binding for the view with ID toolbar, giving access to that view's children.
   */
  @NonNull
  public final TitleToolbarBinding toolbar;

  /**
   * Private, so the only way to get an instance is bind, directly or through inflate, and bind
   * never passes a null view.
   */
  private FragmentLoginBinding(@NonNull LinearLayout rootView, @NonNull Button createAccountButton,
      @NonNull Button forgotPasswordButton, @NonNull Button loginButton,
      @NonNull EditText mailEditText, @NonNull EditText passwordEditText,
      @NonNull ProgressBar progressBar, @NonNull TitleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.createAccountButton = createAccountButton;
    this.forgotPasswordButton = forgotPasswordButton;
    this.loginButton = loginButton;
    this.mailEditText = mailEditText;
    this.passwordEditText = passwordEditText;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate; the caller attaches getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflation from attaching the root, while a non-null parent still supplies layout
    // parameters. Attaching, when requested, is the addView below, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the failure path reports the ID that actually failed.
    int id;
    missingId: {
      // Lookups follow field order; when several views are missing, only the first one in this
      // order is reported.
      id = R.id.createAccountButton;
      Button createAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
        break missingId;
      }

      id = R.id.forgotPasswordButton;
      Button forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.mailEditText;
      EditText mailEditText = ViewBindings.findChildViewById(rootView, id);
      if (mailEditText == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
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
      // The toolbar's own binding is created only after its view has been found.
      TitleToolbarBinding binding_toolbar = TitleToolbarBinding.bind(toolbar);

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentLoginBinding((LinearLayout) rootView, createAccountButton,
          forgotPasswordButton, loginButton, mailEditText, passwordEditText, progressBar,
          binding_toolbar);
    }
    // Example: if the three buttons and mailEditText are found but passwordEditText is not, id is
    // R.id.passwordEditText. The progress bar and toolbar are never looked up, and the message
    // ends with package:id/passwordEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
