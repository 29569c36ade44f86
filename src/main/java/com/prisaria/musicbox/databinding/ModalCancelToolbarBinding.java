/*
 * Binds a toolbar layout with a done button and a title to typed fields. Both inflate variants end
 * in bind, which finds the two children by id under the root Toolbar, throws if either is absent,
 * and keeps the root both as getRoot and as the toolbar field.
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

public final class ModalCancelToolbarBinding implements ViewBinding {
  /**
   * Holds the same object as the toolbar field.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  private ModalCancelToolbarBinding(@NonNull Toolbar rootView, @NonNull Button doneButton,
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
  public static ModalCancelToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalCancelToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; a true attachToParent with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.modal_cancel_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalCancelToolbarBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup for the error message.
    int id;
    missingId: {
      // doneButton is checked first, so if both views are absent only doneButton is named.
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

      // The root is cast rather than looked up, because findChildViewById searches only the root's
      // descendants. A root that is not a Toolbar throws ClassCastException.
      Toolbar toolbar = (Toolbar) rootView;

      return new ModalCancelToolbarBinding((Toolbar) rootView, doneButton, titleTextView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the readable resource name that getResourceName builds from id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
