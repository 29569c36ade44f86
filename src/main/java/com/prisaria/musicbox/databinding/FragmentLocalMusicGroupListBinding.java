/*
 * Binds the local-music group list layout to typed fields: a CooldownTimerView, a RecyclerView and
 * a nested MainToolbarBinding. inflate creates the tree from
 * R.layout.fragment_local_music_group_list without attaching it, adds it to a parent if asked,
 * then calls bind. bind resolves each ID under the root and either builds the binding or throws a
 * NullPointerException naming the first view it could not find.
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
import com.prisaria.musicbox.models.CooldownTimerView;

/**
 * Binding for fragment_local_music_group_list. cooldownTimerView is the one inside the included
 * main_toolbar.
 */
public final class FragmentLocalMusicGroupListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CooldownTimerView cooldownTimerView;

  @NonNull
  public final RecyclerView list;

  /**
   * Wraps the view with ID toolbar through MainToolbarBinding.bind.
   */
  @NonNull
  public final MainToolbarBinding toolbar;

  private FragmentLocalMusicGroupListBinding(@NonNull LinearLayout rootView,
      @NonNull CooldownTimerView cooldownTimerView, @NonNull RecyclerView list,
      @NonNull MainToolbarBinding toolbar) {
    this.rootView = rootView;
    this.cooldownTimerView = cooldownTimerView;
    this.list = list;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocalMusicGroupListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocalMusicGroupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets it shape the root's layout parameters, while attaching is
    // left to the addView below. With attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_local_music_group_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocalMusicGroupListBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so the failure path can report exactly which ID was missing.
    int id;
    missingId: {
      // The search covers views nested below the root, not only its direct children.
      id = R.id.cooldownTimerView;
      CooldownTimerView cooldownTimerView = ViewBindings.findChildViewById(rootView, id);
      if (cooldownTimerView == null) {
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
      // The toolbar view is turned into its own binding before the outer binding is created.
      MainToolbarBinding binding_toolbar = MainToolbarBinding.bind(toolbar);

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentLocalMusicGroupListBinding((LinearLayout) rootView, cooldownTimerView,
          list, binding_toolbar);
    }
    // Example: if list is missing, id is R.id.list, and the message is "Missing required view with
    // ID: " followed by its package:id/list resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
