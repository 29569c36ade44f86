/*
 * Binds the fragment_edit_playlist layout: a RecyclerView and a toolbar whose views are bound
 * through EditPlaylistToolbarBinding. inflate builds the tree and passes it to bind. bind finds
 * the list and toolbar by id, binds the toolbar's own four views, and returns the instance only
 * when all of them exist.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for fragment_edit_playlist.
 */
public final class FragmentEditPlaylistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Nested binding, so the delete and done buttons and the title and count text views are reached
   * as toolbar.deleteButton and so on.
   */
  @NonNull
  public final EditPlaylistToolbarBinding toolbar;

  private FragmentEditPlaylistBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull EditPlaylistToolbarBinding toolbar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditPlaylistBinding bind(@NonNull View rootView) {
    int id;
    // The list is checked before the toolbar, so a layout missing both reports recyclerView.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested bind runs its own checks; a missing toolbar child throws from there with that
      // child's id, before this binding is created.
      EditPlaylistToolbarBinding binding_toolbar = EditPlaylistToolbarBinding.bind(toolbar);

      return new FragmentEditPlaylistBinding((LinearLayout) rootView, recyclerView,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
