/*
 * Holds typed references to the views of the activity_paged_media_items_for_provider layout so
 * callers need no id lookups of their own. Either inflate method builds the view tree and hands it
 * to bind. bind finds the hint text, list, progress bar and toolbar by id and wraps the toolbar in
 * its own EditToolbarBinding. The instance is constructed only after every one of those lookups
 * succeeds.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for activity_paged_media_items_for_provider.
 */
public final class ActivityPagedMediaItemsForProviderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Nested binding rather than a raw view, so the toolbar's edit button is reached as
   * toolbar.editButton.
   */
  @NonNull
  public final EditToolbarBinding toolbar;

  private ActivityPagedMediaItemsForProviderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hintTextView, @NonNull RecyclerView list, @NonNull ProgressBar progressBar,
      @NonNull EditToolbarBinding toolbar) {
    this.rootView = rootView;
    this.hintTextView = hintTextView;
    this.list = list;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPagedMediaItemsForProviderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPagedMediaItemsForProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from the parent
    // without adding the view. Adding happens below, and when attachToParent is true, parent must
    // not be null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_paged_media_items_for_provider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPagedMediaItemsForProviderBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view that was missing,
    // so the error below names the first absent view in this order. For example, with the hint and
    // list found but no progressBar, the message ends in a name of the form
    // package:id/progressBar.
    missingId: {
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

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // A missing edit button inside the toolbar makes EditToolbarBinding.bind throw with that
      // inner id, before this binding is built.
      EditToolbarBinding binding_toolbar = EditToolbarBinding.bind(toolbar);

      return new ActivityPagedMediaItemsForProviderBinding((LinearLayout) rootView, hintTextView,
          list, progressBar, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
