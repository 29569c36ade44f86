/*
 * Wraps the inflated add-track list layout in one object whose final fields hold the root, the
 * RecyclerView, the hint TextView and a nested SearchToolbarBinding. Both inflate overloads end in
 * bind, and bind can also be called on a view that already exists. bind looks up each view once,
 * and the fields never change afterwards.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for activity_add_track_list: the search toolbar, the result list and its hint.
 */
public final class ActivityAddTrackListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView searchHintTextView;

  @NonNull
  public final SearchToolbarBinding toolbar;

  private ActivityAddTrackListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list,
      @NonNull TextView searchHintTextView, @NonNull SearchToolbarBinding toolbar) {
    this.rootView = rootView;
    this.list = list;
    this.searchHintTextView = searchHintTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddTrackListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddTrackListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. Attaching is done
    // by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_add_track_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddTrackListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view in the order list, searchHintTextView, toolbar.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.searchHintTextView;
      TextView searchHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchHintTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar view is wrapped in its own binding, so callers reach its children through the
      // toolbar field.
      SearchToolbarBinding binding_toolbar = SearchToolbarBinding.bind(toolbar);

      return new ActivityAddTrackListBinding((LinearLayout) rootView, list, searchHintTextView,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
