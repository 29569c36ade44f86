/*
 * Binds the music selection overview layout: a FrameLayout and a nested
 * MusicSelectionActionbarLayoutBinding under a LinearLayout root. inflate turns
 * R.layout.fragment_music_selection_overview into views and calls bind. bind finds the
 * FrameLayout, then the toolbar view, and wraps the toolbar in its own binding. If either ID is
 * missing, it throws with that ID's resource name.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for fragment_music_selection_overview.
 */
public final class FragmentMusicSelectionOverviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Nested binding over the view with ID toolbar, built by
   * MusicSelectionActionbarLayoutBinding.bind.
   */
  @NonNull
  public final MusicSelectionActionbarLayoutBinding toolbar;

  private FragmentMusicSelectionOverviewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentContainer,
      @NonNull MusicSelectionActionbarLayoutBinding toolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicSelectionOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicSelectionOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation; attaching happens only through the addView
    // below, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_music_selection_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicSelectionOverviewBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so a break leaves the missing one for the error message.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Built only after the toolbar view is found, and before the outer binding.
      MusicSelectionActionbarLayoutBinding binding_toolbar = MusicSelectionActionbarLayoutBinding.bind(toolbar);

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentMusicSelectionOverviewBinding((LinearLayout) rootView, fragmentContainer,
          binding_toolbar);
    }
    // Example: if fragmentContainer is missing, the toolbar is never looked up, and the message
    // names package:id/fragmentContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
