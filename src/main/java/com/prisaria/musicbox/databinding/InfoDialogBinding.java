/*
 * Binds the dialog layout, a LinearLayout holding two buttons, to typed fields. Inflating always
 * ends in bind, which finds both buttons by id below the root and throws if either is absent. The
 * root view is exposed twice, through getRoot and through the public root field, both holding the
 * same object.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

public final class InfoDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button privacyButton;

  /**
   * The same object as rootView, set from the cast in bind rather than found by id.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button termsOfUseButton;

  private InfoDialogBinding(@NonNull LinearLayout rootView, @NonNull Button privacyButton,
      @NonNull LinearLayout root, @NonNull Button termsOfUseButton) {
    this.rootView = rootView;
    this.privacyButton = privacyButton;
    this.root = root;
    this.termsOfUseButton = termsOfUseButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the manual addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoDialogBinding bind(@NonNull View rootView) {
    // Set before each lookup, so a break leaves it naming the button that was not found.
    int id;
    missingId: {
      id = R.id.privacyButton;
      Button privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      // Taken by cast rather than lookup, because findChildViewById searches only the root's
      // descendants. Nothing can be missing here, so no check follows, but a root of another type
      // throws ClassCastException.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.termsOfUseButton;
      Button termsOfUseButton = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseButton == null) {
        break missingId;
      }

      return new InfoDialogBinding((LinearLayout) rootView, privacyButton, root, termsOfUseButton);
    }
    // Reached only through a break. privacyButton is checked before termsOfUseButton, so when both
    // are absent only privacyButton is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
