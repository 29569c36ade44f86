/*
 * Binds a toolbar layout to a done button, a title and the root Toolbar itself. It has the same
 * shape as ModalCancelToolbarBinding but reads the modal_toolbar layout. bind finds the two
 * children in order, throws naming the first absent one, and takes the toolbar field by casting
 * the root.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

public final class ModalToolbarBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as the toolbar field.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  private ModalToolbarBinding(@NonNull Toolbar rootView, @NonNull Button doneButton,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; when attachToParent is true, the addView below attaches the view
    // and needs parent to be non-null.
    View root = inflater.inflate(R.layout.modal_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalToolbarBinding bind(@NonNull View rootView) {
    // Updated before each lookup so a break reports the view that was not found.
    int id;
    missingId: {
      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Cast, not lookup, since findChildViewById does not match the root itself. Any root that is
      // not a Toolbar throws ClassCastException.
      Toolbar toolbar = (Toolbar) rootView;

      return new ModalToolbarBinding((Toolbar) rootView, doneButton, titleTextView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Raised only when a lookup returned null, with id naming that view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
