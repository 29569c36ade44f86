/*
 * Binds the edit_toolbar layout, a Toolbar root holding one edit button;
 * ActivityPagedMediaItemsForProviderBinding calls bind on its toolbar view to get this nested
 * binding.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for edit_toolbar, included as the toolbar of activity_paged_media_items_for_provider.
 */
public final class EditToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Button editButton;

  /**
   * Private, so instances come only from bind, which passes non-null references for both fields.
   */
  private EditToolbarBinding(@NonNull Toolbar rootView, @NonNull Button editButton) {
    this.rootView = rootView;
    this.editButton = editButton;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static EditToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.edit_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditToolbarBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labelled block still shares the error path: if editButton is
    // absent, id is R.id.editButton and the message names it.
    missingId: {
      id = R.id.editButton;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a Toolbar.
      return new EditToolbarBinding((Toolbar) rootView, editButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
