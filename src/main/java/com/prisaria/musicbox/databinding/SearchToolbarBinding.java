/*
 * Wraps an inflated search toolbar, whose root is a Toolbar holding a done button and a
 * SearchView, and exposes both children as public fields. Both inflate overloads create the view
 * and pass it to bind, which finds each child by id and builds the binding. getRoot returns the
 * Toolbar, so callers place the whole bar through it.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for search_toolbar, included as the toolbar of activity_add_track_list.
 */
public final class SearchToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final SearchView searchView;

  private SearchToolbarBinding(@NonNull Toolbar rootView, @NonNull Button doneButton,
      @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so parent only supplies layout parameters. The view is attached
    // below through addView, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.search_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this block leaves id naming
    // the first missing child. The done button is checked before the search view.
    missingId: {
      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The root is cast to Toolbar, so a root of another view type throws ClassCastException
      // here.
      return new SearchToolbarBinding((Toolbar) rootView, doneButton, searchView);
    }
    // Reached only after a failed lookup; the message carries that id's resource name, for example
    // doneButton's when the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
