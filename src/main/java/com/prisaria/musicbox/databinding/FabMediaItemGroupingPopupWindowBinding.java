/*
 * Gives typed access to three Button views of a popup layout whose root is a LinearLayout. The
 * inflate overloads create the view tree and pass its root to bind. bind looks up each button by
 * id and only then calls the private constructor, so an instance always holds all three buttons.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

public final class FabMediaItemGroupingPopupWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button albumsMenuItem;

  @NonNull
  public final Button artistsMenuItem;

  @NonNull
  public final Button genresMenuItem;

  /**
   * Private, so instances come only from bind, after each button has been found.
   */
  private FabMediaItemGroupingPopupWindowBinding(@NonNull LinearLayout rootView,
      @NonNull Button albumsMenuItem, @NonNull Button artistsMenuItem,
      @NonNull Button genresMenuItem) {
    this.rootView = rootView;
    this.albumsMenuItem = albumsMenuItem;
    this.artistsMenuItem = artistsMenuItem;
    this.genresMenuItem = genresMenuItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FabMediaItemGroupingPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FabMediaItemGroupingPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached, and parent only supplies layout params. Attaching is
    // done below, so attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.fab_media_item_grouping_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FabMediaItemGroupingPopupWindowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.albumsMenuItem;
      Button albumsMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (albumsMenuItem == null) {
        break missingId;
      }

      id = R.id.artistsMenuItem;
      Button artistsMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (artistsMenuItem == null) {
        break missingId;
      }

      id = R.id.genresMenuItem;
      Button genresMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (genresMenuItem == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new FabMediaItemGroupingPopupWindowBinding((LinearLayout) rootView, albumsMenuItem,
          artistsMenuItem, genresMenuItem);
    }
    // Lookup order sets the message. With artistsMenuItem and genresMenuItem both absent, id still
    // holds artistsMenuItem's id, and getResourceName turns it into the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
