/*
 * Holds typed references to the views of the fragment_musicbox_row layout, so callers can reach
 * them without repeated lookups. An instance comes from inflate, which builds the layout and then
 * hands its root to bind, or from bind alone on a hierarchy that already exists. bind looks up the
 * eight child views in a fixed order and fails on the first one that is absent, so a constructed
 * instance never holds a null view field. The root is cast to LinearLayout, so the layout's
 * top-level view has to be one.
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

public final class FragmentMusicboxRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView artworkImageView;

  @NonNull
  public final ImageView connectionRangeImageView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView distanceTextView;

  @NonNull
  public final ImageView lockImageView;

  @NonNull
  public final LinearLayout musicboxInfoIconsLayout;

  @NonNull
  public final TextView musicboxName;

  /**
   * Private, so instances come only from bind, after every view has been checked non-null.
   */
  private FragmentMusicboxRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView artworkImageView, @NonNull ImageView connectionRangeImageView,
      @NonNull LinearLayout contentLayout, @NonNull TextView descriptionText,
      @NonNull TextView distanceTextView, @NonNull ImageView lockImageView,
      @NonNull LinearLayout musicboxInfoIconsLayout, @NonNull TextView musicboxName) {
    this.rootView = rootView;
    this.artworkImageView = artworkImageView;
    this.connectionRangeImageView = connectionRangeImageView;
    this.contentLayout = contentLayout;
    this.descriptionText = descriptionText;
    this.distanceTextView = distanceTextView;
    this.lockImageView = lockImageView;
    this.musicboxInfoIconsLayout = musicboxInfoIconsLayout;
    this.musicboxName = musicboxName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicboxRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicboxRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root. Attach is false
    // because attaching here would make inflate return the parent instead of the row's own root,
    // which bind needs.
    View root = inflater.inflate(R.layout.fragment_musicbox_row, parent, false);
    // The view is attached by hand afterwards, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicboxRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id is set before each search, so a break leaves it naming the missing view. For example, if
    // the artwork is present but the connection range view is absent, id ends as
    // R.id.connectionRangeImageView.
    missingId: {
      id = R.id.artworkImageView;
      ImageView artworkImageView = ViewBindings.findChildViewById(rootView, id);
      if (artworkImageView == null) {
        break missingId;
      }

      id = R.id.connectionRangeImageView;
      ImageView connectionRangeImageView = ViewBindings.findChildViewById(rootView, id);
      if (connectionRangeImageView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.distanceTextView;
      TextView distanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceTextView == null) {
        break missingId;
      }

      id = R.id.lockImageView;
      ImageView lockImageView = ViewBindings.findChildViewById(rootView, id);
      if (lockImageView == null) {
        break missingId;
      }

      id = R.id.musicboxInfoIconsLayout;
      LinearLayout musicboxInfoIconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (musicboxInfoIconsLayout == null) {
        break missingId;
      }

      id = R.id.musicboxName;
      TextView musicboxName = ViewBindings.findChildViewById(rootView, id);
      if (musicboxName == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentMusicboxRowBinding((LinearLayout) rootView, artworkImageView,
          connectionRangeImageView, contentLayout, descriptionText, distanceTextView, lockImageView,
          musicboxInfoIconsLayout, musicboxName);
    }
    // Turns the numeric id into its resource name, so the error message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
