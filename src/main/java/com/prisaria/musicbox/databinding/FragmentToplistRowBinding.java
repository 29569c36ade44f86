/*
 * Binds one R.layout.fragment_toplist_row item under a LinearLayout root: two ImageViews, two
 * TextViews and a ComposeView, with no nested bindings. Passing a parent with attachToParent false
 * gives a row sized by that parent's LayoutParams but not added to it, which is how RecyclerView
 * adapters must create item views.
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
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for fragment_toplist_row.
 */
public final class FragmentToplistRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView artworkImageView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ComposeView voteCountComposeView;

  @NonNull
  public final ImageView votedIndicatorImageView;

  private FragmentToplistRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView artworkImageView, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull ComposeView voteCountComposeView, @NonNull ImageView votedIndicatorImageView) {
    this.rootView = rootView;
    this.artworkImageView = artworkImageView;
    this.subtitle = subtitle;
    this.title = title;
    this.voteCountComposeView = voteCountComposeView;
    this.votedIndicatorImageView = votedIndicatorImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToplistRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentToplistRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the returned view is the row root, not parent; adding it
    // happens only through the explicit addView.
    View root = inflater.inflate(R.layout.fragment_toplist_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentToplistRowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, with subtitle checked before title. For example, if both are
    // absent, only R.id.subtitle reaches the error message.
    missingId: {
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

      id = R.id.voteCountComposeView;
      // Found like any other view; nothing here sets its composable content, so it shows nothing
      // until a caller provides some.
      ComposeView voteCountComposeView = ViewBindings.findChildViewById(rootView, id);
      if (voteCountComposeView == null) {
        break missingId;
      }

      id = R.id.votedIndicatorImageView;
      ImageView votedIndicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (votedIndicatorImageView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five lookups succeed; another root type
      // throws ClassCastException.
      return new FragmentToplistRowBinding((LinearLayout) rootView, artworkImageView, subtitle,
          title, voteCountComposeView, votedIndicatorImageView);
    }
    // Reached only by a break, and id then names the first row child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
