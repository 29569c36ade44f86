/*
 * Wraps the row layout used for a playlist detail entry in typed references to its LinearLayout
 * root, two ImageViews and two TextViews. The constructor is private, so an instance comes only
 * from bind, either directly on a view inflated elsewhere or through one of the inflate overloads
 * that end in bind. bind looks up every child by id and either returns a complete binding or
 * throws. The binding holds only those view references and sets no text, images or listeners
 * itself.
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

public final class MusicSelectionPlaylistDetailRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionIndicatorImageView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private MusicSelectionPlaylistDetailRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionIndicatorImageView, @NonNull ImageView imageView,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionIndicatorImageView = actionIndicatorImageView;
    this.imageView = imageView;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicSelectionPlaylistDetailRowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the row is inflated without layout params taken from a parent, and false
    // keeps it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicSelectionPlaylistDetailRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false even when attaching still lets a non-null parent shape the layout
    // params, and it makes inflate return the row's own root rather than the parent, which is what
    // bind needs. parent must be non-null whenever attachToParent is true, because addView is
    // called on it.
    View root = inflater.inflate(R.layout.music_selection_playlist_detail_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicSelectionPlaylistDetailRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the latest lookup, so a break leaves it naming the first missing
    // view. Because lookups run in this fixed order, a layout missing both subtitle and title
    // reports only subtitle.
    missingId: {
      id = R.id.actionIndicatorImageView;
      ImageView actionIndicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (actionIndicatorImageView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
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

      // Every lookup succeeded here; the cast throws ClassCastException if the layout's root
      // element is not a LinearLayout.
      return new MusicSelectionPlaylistDetailRowBinding((LinearLayout) rootView,
          actionIndicatorImageView, imageView, subtitle, title);
    }
    // getResourceName returns the package:type/entry form, so a missing title gives a message
    // ending in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
