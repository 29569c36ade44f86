/*
 * Wraps an inflated search row, a LinearLayout holding a MuboEditText and an ImageView, and
 * exposes both children as public fields. Both inflate overloads create the view and hand it to
 * bind, which looks up each child by id and builds the binding. getRoot returns the LinearLayout
 * itself, so callers add or measure the whole row through it.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;
import com.prisaria.musicbox.models.MuboEditText;

/**
 * Binding for search_row.
 */
public final class SearchRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MuboEditText searchEditText;

  @NonNull
  public final ImageView searchImageView;

  private SearchRowBinding(@NonNull LinearLayout rootView, @NonNull MuboEditText searchEditText,
      @NonNull ImageView searchImageView) {
    this.rootView = rootView;
    this.searchEditText = searchEditText;
    this.searchImageView = searchImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters here.
    // The view is attached below through addView, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.search_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchRowBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so breaking out of this block leaves id
    // naming the first child that was not found. The edit text is checked before the image view.
    missingId: {
      id = R.id.searchEditText;
      MuboEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.searchImageView;
      ImageView searchImageView = ViewBindings.findChildViewById(rootView, id);
      if (searchImageView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another view type throws ClassCastException
      // here.
      return new SearchRowBinding((LinearLayout) rootView, searchEditText, searchImageView);
    }
    // Reached only when a lookup failed; the message carries that id's resource name, for example
    // searchImageView's when only the image view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
