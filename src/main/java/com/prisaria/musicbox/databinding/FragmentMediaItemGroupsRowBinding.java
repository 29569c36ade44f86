/*
 * Binds the media item groups row layout: an artwork ImageView and two TextViews, title and
 * subtitle, under a LinearLayout root. inflate builds the row from
 * R.layout.fragment_media_item_groups_row and calls bind. bind resolves the three IDs in order and
 * throws for the first one it cannot find. Unlike the screen bindings, this layout has no nested
 * toolbar binding.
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

/**
 * Binding for fragment_media_item_groups_row.
 */
public final class FragmentMediaItemGroupsRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView artworkImageView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private FragmentMediaItemGroupsRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView artworkImageView, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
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
  public static FragmentMediaItemGroupsRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaItemGroupsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving a parent with false applies that parent's layout parameters to the root without
    // attaching it. When attachToParent is true, addView needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_media_item_groups_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaItemGroupsRowBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so the failure path reports the exact missing ID.
    int id;
    missingId: {
      // Lookups run artworkImageView, subtitle, title; only the first missing view in that order
      // is reported.
      id = R.id.artworkImageView;
      ImageView artworkImageView = ViewBindings.findChildViewById(rootView, id);
      if (artworkImageView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All three views were found; the root must be a LinearLayout, or this cast throws
      // ClassCastException.
      return new FragmentMediaItemGroupsRowBinding((LinearLayout) rootView, artworkImageView,
          subtitle, title);
    }
    // Example: if title is the only missing view, the first two checks pass, id is R.id.title, and
    // the message names package:id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
