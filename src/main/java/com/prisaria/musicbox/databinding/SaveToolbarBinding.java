/*
 * Binds R.layout.save_toolbar, whose root is itself an androidx Toolbar, to a save Button and a
 * title TextView found inside it. bind finds the two children in order, then fills the toolbar
 * field by casting the root rather than by a lookup.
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

/**
 * Binding for save_toolbar. toolbar and rootView are the same object.
 */
public final class SaveToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * Needs no lookup, so it can never be the id reported by the error path.
   */
  @NonNull
  public final Toolbar toolbar;

  private SaveToolbarBinding(@NonNull Toolbar rootView, @NonNull Button saveButton,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.saveButton = saveButton;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SaveToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the result is the Toolbar root itself; with attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.save_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // saveButton is checked before titleTextView, so if both are missing, only R.id.saveButton
      // is named.
      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // A root that is not an androidx.appcompat Toolbar throws ClassCastException here, after
      // both children were found.
      Toolbar toolbar = (Toolbar) rootView;

      return new SaveToolbarBinding((Toolbar) rootView, saveButton, titleTextView, toolbar);
    }
    // Reached only by a break, when id holds the child that was not found; its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
