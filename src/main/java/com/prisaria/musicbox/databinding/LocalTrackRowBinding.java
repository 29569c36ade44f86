/*
 * Binds a track row layout, a LinearLayout with two image views and two text views, to typed
 * fields. inflate reads the layout and hands it to bind, which looks up the four children in a
 * fixed order and throws on the first absent one. Callers then set the artwork, indicator, title
 * and subtitle through the fields instead of searching the row again.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

public final class LocalTrackRowBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionIndicatorImageView;

  @NonNull
  public final ImageView artworkImageView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, after every field has been checked as non-null.
   */
  private LocalTrackRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionIndicatorImageView, @NonNull ImageView artworkImageView,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionIndicatorImageView = actionIndicatorImageView;
    this.artworkImageView = artworkImageView;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalTrackRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocalTrackRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the add below is the only attachment; it fails
    // when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.local_track_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocalTrackRowBinding bind(@NonNull View rootView) {
    // Assigned just before each lookup, so a break leaves it naming the absent view.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first absent view. For example, if subtitle is
      // absent, the two images are found, the third lookup fails, and title is never checked.
      id = R.id.actionIndicatorImageView;
      ImageView actionIndicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (actionIndicatorImageView == null) {
        break missingId;
      }

      id = R.id.artworkImageView;
      ImageView artworkImageView = ViewBindings.findChildViewById(rootView, id);
      if (artworkImageView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      // The lookup's result is cast to the declared type on assignment. A view with this id of a
      // non-TextView type throws ClassCastException instead of reaching the missing-id branch.
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LocalTrackRowBinding((LinearLayout) rootView, actionIndicatorImageView,
          artworkImageView, subtitle, title);
    }
    // getResourceName turns the numeric id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
