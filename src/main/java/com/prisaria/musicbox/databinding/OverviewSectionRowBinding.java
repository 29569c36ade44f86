/*
 * Wraps a section row layout in typed references: a RecyclerView list, two Buttons, a hint
 * TextView and a title, under a LinearLayout root. Both inflate overloads inflate the row and pass
 * it to bind. bind finds all five children or throws a NullPointerException naming the first
 * missing id. The binding does not set an adapter, texts or listeners; callers use the fields for
 * that.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

public final class OverviewSectionRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createButton;

  /**
   * The RecyclerView is handed over without an adapter or layout manager. Whatever the layout
   * itself sets is all it has until a caller configures it.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView noContentHintTextView;

  @NonNull
  public final Button showAllButton;

  @NonNull
  public final TextView title;

  private OverviewSectionRowBinding(@NonNull LinearLayout rootView, @NonNull Button createButton,
      @NonNull RecyclerView list, @NonNull TextView noContentHintTextView,
      @NonNull Button showAllButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.createButton = createButton;
    this.list = list;
    this.noContentHintTextView = noContentHintTextView;
    this.showAllButton = showAllButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverviewSectionRowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching mean the row's root layout params are not resolved against a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverviewSectionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is used so the inflated row root, not the parent, goes to bind. Attaching is separate
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.overview_section_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverviewSectionRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, with id set before each one. If both noContentHintTextView and
    // title are missing, the error names noContentHintTextView.
    missingId: {
      id = R.id.createButton;
      Button createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.noContentHintTextView;
      TextView noContentHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (noContentHintTextView == null) {
        break missingId;
      }

      id = R.id.showAllButton;
      Button showAllButton = ViewBindings.findChildViewById(rootView, id);
      if (showAllButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All five children were found. The cast throws ClassCastException unless the row layout's
      // root is a LinearLayout.
      return new OverviewSectionRowBinding((LinearLayout) rootView, createButton, list,
          noContentHintTextView, showAllButton, title);
    }
    // The message uses the resource name of the id that failed. For example, a row without
    // showAllButton gives a message ending in id/showAllButton, provided the views before it were
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
