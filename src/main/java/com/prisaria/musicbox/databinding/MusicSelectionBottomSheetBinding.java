/*
 * Binds a bottom sheet layout of eleven views to typed fields: four source buttons, each paired
 * with a checkmark ImageView, and three ImageView dividers. inflate reads the layout and hands it
 * to bind. bind looks up all eleven views in field order, throws naming the first absent one, and
 * otherwise builds the instance. Callers then toggle the checkmarks and handle the buttons through
 * these fields.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

public final class MusicSelectionBottomSheetBinding implements ViewBinding {
  /**
   * The root LinearLayout holding all eleven views, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button appleMusicButton;

  @NonNull
  public final ImageView appleMusicCheckmarkImageView;

  @NonNull
  public final Button deezerButton;

  @NonNull
  public final ImageView deezerCheckmarkImageView;

  /**
   * The dividers are typed as ImageView, so the layout must declare them as ImageView or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView divider;

  @NonNull
  public final ImageView divider2;

  @NonNull
  public final ImageView divider3;

  @NonNull
  public final Button mediathekButton;

  @NonNull
  public final ImageView mediathekCheckmarkImageView;

  @NonNull
  public final Button spotifyButton;

  @NonNull
  public final ImageView spotifyCheckmarkImageView;

  /**
   * Private, so an instance exists only after bind has found every view. Callers can therefore
   * rely on each field being non-null.
   */
  private MusicSelectionBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull Button appleMusicButton, @NonNull ImageView appleMusicCheckmarkImageView,
      @NonNull Button deezerButton, @NonNull ImageView deezerCheckmarkImageView,
      @NonNull ImageView divider, @NonNull ImageView divider2, @NonNull ImageView divider3,
      @NonNull Button mediathekButton, @NonNull ImageView mediathekCheckmarkImageView,
      @NonNull Button spotifyButton, @NonNull ImageView spotifyCheckmarkImageView) {
    this.rootView = rootView;
    this.appleMusicButton = appleMusicButton;
    this.appleMusicCheckmarkImageView = appleMusicCheckmarkImageView;
    this.deezerButton = deezerButton;
    this.deezerCheckmarkImageView = deezerCheckmarkImageView;
    this.divider = divider;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.mediathekButton = mediathekButton;
    this.mediathekCheckmarkImageView = mediathekCheckmarkImageView;
    this.spotifyButton = spotifyButton;
    this.spotifyCheckmarkImageView = spotifyCheckmarkImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicSelectionBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicSelectionBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching; the addView below needs parent to be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.music_selection_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicSelectionBottomSheetBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the failure branch names the view that stopped
    // the checks.
    int id;
    missingId: {
      // The eleven lookups run in field order and stop at the first null. For example, if divider2
      // is absent, the first five succeed, the sixth fails, and the message names divider2;
      // mediathekButton and later ids are never checked.
      id = R.id.appleMusicButton;
      Button appleMusicButton = ViewBindings.findChildViewById(rootView, id);
      if (appleMusicButton == null) {
        break missingId;
      }

      id = R.id.appleMusicCheckmarkImageView;
      ImageView appleMusicCheckmarkImageView = ViewBindings.findChildViewById(rootView, id);
      if (appleMusicCheckmarkImageView == null) {
        break missingId;
      }

      id = R.id.deezerButton;
      Button deezerButton = ViewBindings.findChildViewById(rootView, id);
      if (deezerButton == null) {
        break missingId;
      }

      id = R.id.deezerCheckmarkImageView;
      ImageView deezerCheckmarkImageView = ViewBindings.findChildViewById(rootView, id);
      if (deezerCheckmarkImageView == null) {
        break missingId;
      }

      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      ImageView divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      ImageView divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.mediathekButton;
      // Each lookup result is cast to its declared type on assignment. A view with this id of
      // another class throws ClassCastException rather than the missing-id exception.
      Button mediathekButton = ViewBindings.findChildViewById(rootView, id);
      if (mediathekButton == null) {
        break missingId;
      }

      id = R.id.mediathekCheckmarkImageView;
      ImageView mediathekCheckmarkImageView = ViewBindings.findChildViewById(rootView, id);
      if (mediathekCheckmarkImageView == null) {
        break missingId;
      }

      id = R.id.spotifyButton;
      Button spotifyButton = ViewBindings.findChildViewById(rootView, id);
      if (spotifyButton == null) {
        break missingId;
      }

      id = R.id.spotifyCheckmarkImageView;
      ImageView spotifyCheckmarkImageView = ViewBindings.findChildViewById(rootView, id);
      if (spotifyCheckmarkImageView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new MusicSelectionBottomSheetBinding((LinearLayout) rootView, appleMusicButton,
          appleMusicCheckmarkImageView, deezerButton, deezerCheckmarkImageView, divider, divider2,
          divider3, mediathekButton, mediathekCheckmarkImageView, spotifyButton,
          spotifyCheckmarkImageView);
    }
    // Reached only through a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
