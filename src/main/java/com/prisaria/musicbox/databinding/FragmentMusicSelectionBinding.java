/*
 * Binds the music selection layout: a hint TextView, a RecyclerView and a ProgressBar under a
 * ConstraintLayout root, with no nested toolbar binding. inflate builds the tree from
 * R.layout.fragment_music_selection and passes the root to bind. bind looks up the three IDs in
 * order. It returns the binding only if each is found; otherwise it throws a NullPointerException
 * with the first missing resource name.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for fragment_music_selection.
 */
public final class FragmentMusicSelectionBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so getRoot returns it without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentMusicSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView hintTextView, @NonNull RecyclerView list,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.hintTextView = hintTextView;
    this.list = list;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate; getRoot() must be added to a container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the parent only provides layout parameters; attaching is the separate addView
    // step, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_music_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicSelectionBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the failure message names the right view.
    int id;
    missingId: {
      // Order is hintTextView, list, progressBar; when several are missing, only the earliest is
      // reported.
      id = R.id.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // All three views were found; a root other than ConstraintLayout makes this cast throw
      // ClassCastException.
      return new FragmentMusicSelectionBinding((ConstraintLayout) rootView, hintTextView, list,
          progressBar);
    }
    // Example: if only progressBar is missing, id ends as R.id.progressBar, and the message names
    // package:id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
