/*
 * Holds typed references to the views of the simple_overview_section_row layout: a LinearLayout
 * root with a RoundedCornerButton and a TextView. Both inflate overloads end in bind, which looks
 * up each required child by id and throws a NullPointerException naming the first one it cannot
 * find.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.muboClientKit.RoundedCornerButton;
import com.prisaria.musicbox.R;

public final class SimpleOverviewSectionRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedCornerButton showAllButton;

  @NonNull
  public final TextView title;

  private SimpleOverviewSectionRowBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedCornerButton showAllButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.showAllButton = showAllButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleOverviewSectionRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that the parent's layout params still apply, then adds the view
   * itself when asked. attachToParent set to true needs a non-null parent.
   */
  @NonNull
  public static SimpleOverviewSectionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_overview_section_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, because it is cast, and it must contain both children.
   * Children are checked in order, so if both are missing the error names showAllButton.
   */
  @NonNull
  public static SimpleOverviewSectionRowBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id to report it
    int id;
    missingId: {
      id = R.id.showAllButton;
      RoundedCornerButton showAllButton = ViewBindings.findChildViewById(rootView, id);
      if (showAllButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new SimpleOverviewSectionRowBinding((LinearLayout) rootView, showAllButton, title);
    }
    // Turns the id into its full resource name, in package:type/entry form, for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
