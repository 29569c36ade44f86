/*
 * Binds the R.layout.fragment_registration tree to seven typed widget fields and a nested
 * ModalToolbarBinding, with a LinearLayout root. inflate inflates the layout, optionally attaches
 * it, then delegates to bind, which finds each view in declaration order and throws on the first
 * one missing.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for fragment_registration.
 */
public final class FragmentRegistrationBinding implements ViewBinding {
  /**
   * Returned by getRoot() as a LinearLayout; that type is enforced by the cast at the end of bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText mailEditText;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final EditText repeatMailEditText;

  @NonNull
  public final EditText repeatPasswordEditText;

  @NonNull
  public final TextView termsTextView;

  /**
   * Nested binding for the included toolbar; reach the toolbar view through toolbar.getRoot().
   */
  @NonNull
  public final ModalToolbarBinding toolbar;

  private FragmentRegistrationBinding(@NonNull LinearLayout rootView,
      @NonNull EditText mailEditText, @NonNull EditText passwordEditText,
      @NonNull ProgressBar progressBar, @NonNull Button registerButton,
      @NonNull EditText repeatMailEditText, @NonNull EditText repeatPasswordEditText,
      @NonNull TextView termsTextView, @NonNull ModalToolbarBinding toolbar) {
    this.rootView = rootView;
    this.mailEditText = mailEditText;
    this.passwordEditText = passwordEditText;
    this.progressBar = progressBar;
    this.registerButton = registerButton;
    this.repeatMailEditText = repeatMailEditText;
    this.repeatPasswordEditText = repeatPasswordEditText;
    this.termsTextView = termsTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams only; attaching is done explicitly below, so the returned view
    // is the layout root and not parent.
    View root = inflater.inflate(R.layout.fragment_registration, parent, false);
    // When this is true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistrationBinding bind(@NonNull View rootView) {
    int id;
    // Order decides which error is reported: if both repeat fields are missing, only
    // repeatMailEditText is named, because the search stops at the first gap.
    missingId: {
      id = R.id.mailEditText;
      // The result is cast to EditText on assignment, so a view of another class with this id
      // throws ClassCastException.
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

      id = R.id.registerButton;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.repeatMailEditText;
      EditText repeatMailEditText = ViewBindings.findChildViewById(rootView, id);
      if (repeatMailEditText == null) {
        break missingId;
      }

      id = R.id.repeatPasswordEditText;
      EditText repeatPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (repeatPasswordEditText == null) {
        break missingId;
      }

      id = R.id.termsTextView;
      TextView termsTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Delegates the lookups inside the toolbar subtree, and runs only after all seven direct
      // views have been found.
      ModalToolbarBinding binding_toolbar = ModalToolbarBinding.bind(toolbar);

      return new FragmentRegistrationBinding((LinearLayout) rootView, mailEditText,
          passwordEditText, progressBar, registerButton, repeatMailEditText, repeatPasswordEditText,
          termsTextView, binding_toolbar);
    }
    // id still holds the lookup that failed; its resource name makes the exception message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
