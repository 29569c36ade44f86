/*
 * Binds the media item groups list layout, which has a ConstraintLayout root. It exposes an
 * empty-state hint TextView, a FloatingActionButton, a RecyclerView and a nested
 * MainToolbarBinding. inflate builds the tree from R.layout.fragment_media_item_groups_list,
 * attaches it only on request, and calls bind. bind resolves the four IDs in order. It returns the
 * binding when all are present and throws a NullPointerException naming the first absent ID
 * otherwise.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisaria.musicbox.R;

/**
 * Binding for fragment_media_item_groups_list.
 */
public final class FragmentMediaItemGroupsListBinding implements ViewBinding {
  /**
   * Kept as ConstraintLayout so getRoot can return that type directly.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyMusicboxHintTextView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView list;

  /**
   * Nested binding created from the view with ID toolbar.
   */
  @NonNull
  public final MainToolbarBinding toolbar;

  private FragmentMediaItemGroupsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyMusicboxHintTextView, @NonNull FloatingActionButton fab,
      @NonNull RecyclerView list, @NonNull MainToolbarBinding toolbar) {
    this.rootView = rootView;
    this.emptyMusicboxHintTextView = emptyMusicboxHintTextView;
    this.fab = fab;
    this.list = list;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaItemGroupsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaItemGroupsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false defers attaching to the addView below, which runs only when attachToParent is true and
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_media_item_groups_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaItemGroupsListBinding bind(@NonNull View rootView) {
    // Always holds the ID being searched, so a break leaves behind the one that failed.
    int id;
    missingId: {
      id = R.id.emptyMusicboxHintTextView;
      TextView emptyMusicboxHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMusicboxHintTextView == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Only reached once all four views exist.
      MainToolbarBinding binding_toolbar = MainToolbarBinding.bind(toolbar);

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentMediaItemGroupsListBinding((ConstraintLayout) rootView,
          emptyMusicboxHintTextView, fab, list, binding_toolbar);
    }
    // Example: if fab is missing, the hint view check has passed, id is R.id.fab, and the message
    // ends in package:id/fab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
