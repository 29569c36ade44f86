/*
 * Binds the edit_playlist_toolbar layout, whose Toolbar root holds a delete image button, a done
 * button, and text views for a song count and a title. FragmentEditPlaylistBinding calls its bind
 * on the toolbar view it finds, while inflate offers a standalone path that builds the tree first.
 * bind checks four ids in order and builds the instance only when all are found.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for edit_playlist_toolbar, included as the toolbar of fragment_edit_playlist.
 */
public final class EditPlaylistToolbarBinding implements ViewBinding {
  /**
   * Typed Toolbar rather than LinearLayout: bind casts the given root to Toolbar, so the layout
   * root must be one.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView songCountTextView;

  @NonNull
  public final TextView titleTextView;

  private EditPlaylistToolbarBinding(@NonNull Toolbar rootView, @NonNull ImageButton deleteButton,
      @NonNull Button doneButton, @NonNull TextView songCountTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.doneButton = doneButton;
    this.songCountTextView = songCountTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static EditPlaylistToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditPlaylistToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created detached; addView below runs only when attachToParent is true and then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.edit_playlist_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditPlaylistToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run deleteButton, doneButton, songCountTextView, titleTextView, and the first null
      // one breaks out with id set to it. For example, a layout lacking only songCountTextView
      // throws with that name, raised from within the fragment binding's bind call when nested.
      id = R.id.deleteButton;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.songCountTextView;
      TextView songCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (songCountTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The Toolbar cast happens after the four lookups, so a wrong root type shows up as
      // ClassCastException rather than the missing-view message.
      return new EditPlaylistToolbarBinding((Toolbar) rootView, deleteButton, doneButton,
          songCountTextView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
