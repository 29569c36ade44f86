/*
 * Wraps the playlist header layout in typed references: a LinearLayout used as addAllButton with
 * its own ImageView, four numbered ImageViews, and three TextViews, all under a LinearLayout root.
 * Both inflate overloads produce the root view and pass it to bind, which is the only caller of
 * the private constructor. bind can also wrap a header that other code has already inflated. Each
 * public field is final and set once, so a binding stays tied to one view tree for its whole life.
 * Nothing here fills in text or images; callers write through the fields.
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

public final class MusicSelectionPlaylistHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This view is declared as a LinearLayout, not a Button. If the layout gives this id to a view
   * of another type, the assignment in bind fails with ClassCastException rather than the
   * missing-view NullPointerException.
   */
  @NonNull
  public final LinearLayout addAllButton;

  @NonNull
  public final ImageView addAllButtonImage;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextView infoTextView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private MusicSelectionPlaylistHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addAllButton, @NonNull ImageView addAllButtonImage,
      @NonNull ImageView imageView1, @NonNull ImageView imageView2, @NonNull ImageView imageView3,
      @NonNull ImageView imageView4, @NonNull TextView infoTextView, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.addAllButton = addAllButton;
    this.addAllButtonImage = addAllButtonImage;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.infoTextView = infoTextView;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicSelectionPlaylistHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as calling the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicSelectionPlaylistHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here false is passed on purpose, so the inflated header root comes back and not the parent.
    // The header is added to parent afterwards only when attachToParent is true, which means
    // passing true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.music_selection_playlist_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicSelectionPlaylistHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The nine lookups run in the order of the fields. The first null one ends the block with id
    // still set to that view's id, so when several views are missing only the first is named.
    missingId: {
      id = R.id.addAllButton;
      LinearLayout addAllButton = ViewBindings.findChildViewById(rootView, id);
      if (addAllButton == null) {
        break missingId;
      }

      id = R.id.addAllButtonImage;
      ImageView addAllButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (addAllButtonImage == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.infoTextView;
      TextView infoTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoTextView == null) {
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

      // Reaching this line means all nine children were found. The cast to LinearLayout holds only
      // if the header layout's root element is one.
      return new MusicSelectionPlaylistHeaderBinding((LinearLayout) rootView, addAllButton,
          addAllButtonImage, imageView1, imageView2, imageView3, imageView4, infoTextView, subtitle,
          title);
    }
    // The message ends with the resource name of the missing id in package:type/entry form. For
    // example, it ends in id/infoTextView when that view is absent and every earlier lookup
    // succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
