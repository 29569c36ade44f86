/*
 * Binds the activity_paged_media_items_provider layout: a list and a title toolbar under a
 * LinearLayout root. The inflate overloads create the tree and pass it to bind. bind finds both
 * views by id, wraps the toolbar view in TitleToolbarBinding and only then builds the instance; a
 * missing view ends in a NullPointerException naming its id.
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
 * Binding for activity_paged_media_items_provider.
 */
public final class ActivityPagedMediaItemsProviderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TitleToolbarBinding toolbar;

  private ActivityPagedMediaItemsProviderBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView list, @NonNull TitleToolbarBinding toolbar) {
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
  public static ActivityPagedMediaItemsProviderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPagedMediaItemsProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent's layout params still apply, then adds the view
    // itself only when asked. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_paged_media_items_provider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPagedMediaItemsProviderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        // The list is searched first, so a layout lacking both views reports list, not toolbar.
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      TitleToolbarBinding binding_toolbar = TitleToolbarBinding.bind(toolbar);

      // The cast needs the layout's root to be a LinearLayout; otherwise it throws
      // ClassCastException after both lookups have already succeeded.
      return new ActivityPagedMediaItemsProviderBinding((LinearLayout) rootView, list,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
