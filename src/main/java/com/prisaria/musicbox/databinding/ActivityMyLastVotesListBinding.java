/*
 * Binds the last-votes list screen: a RecyclerView and a nested ModalToolbarBinding under a
 * LinearLayout root. Callers inflate through either overload, and both end in bind. bind finds
 * list, then toolbar, and throws naming the first one that is absent.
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
 * Binding for activity_my_last_votes_list.
 */
public final class ActivityMyLastVotesListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * Nested binding that wraps the toolbar view, so its children are reachable without extra
   * lookups.
   */
  @NonNull
  public final ModalToolbarBinding toolbar;

  private ActivityMyLastVotesListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list,
      @NonNull ModalToolbarBinding toolbar) {
    this.rootView = rootView;
    this.list = list;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyLastVotesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyLastVotesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. The manual addView below runs only when attachToParent is true and
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_my_last_votes_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyLastVotesListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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
      // Bound only once the toolbar view is known to exist.
      ModalToolbarBinding binding_toolbar = ModalToolbarBinding.bind(toolbar);

      // The root cast requires a LinearLayout root; otherwise a ClassCastException is thrown
      // instead of the missing-view exception.
      return new ActivityMyLastVotesListBinding((LinearLayout) rootView, list, binding_toolbar);
    }
    // id is R.id.list if the list was absent, and R.id.toolbar otherwise.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
