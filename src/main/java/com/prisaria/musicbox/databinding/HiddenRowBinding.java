/*
 * Wraps R.layout.hidden_row and holds its root as a plain View with no child references, so bind
 * does no lookups and cannot fail on a missing id.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prisaria.musicbox.R;

/**
 * Binding for hidden_row, an empty row with no child views.
 */
public final class HiddenRowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private HiddenRowBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HiddenRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HiddenRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Follows the same contract as the other inflate methods: parent provides LayoutParams, and
    // when attachToParent is true it must be non-null for addView.
    View root = inflater.inflate(R.layout.hidden_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a View of any type or content and never throws; the result only hands it back through
   * getRoot().
   */
  @NonNull
  public static HiddenRowBinding bind(@NonNull View rootView) {
    return new HiddenRowBinding(rootView);
  }
}
