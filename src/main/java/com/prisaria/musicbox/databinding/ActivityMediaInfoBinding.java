/*
 * Binds the media info screen's fifteen views under its LinearLayout root. They are the artwork,
 * title and subtitle texts, the preview button and label, three store buttons, the vote count
 * views, two hint texts, the content layout, and a nested ModalToolbarBinding. bind looks up each
 * id in field order and constructs the object only when all fifteen are present, so an instance
 * never holds a null view. The inflate overloads just produce the tree for bind.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for activity_media_info.
 */
public final class ActivityMediaInfoBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot. bind fills it by casting the passed view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView artworkImageView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView contentNotFoundTextView;

  @NonNull
  public final Button getItOnAppleMusicButton;

  @NonNull
  public final Button getItOnItunesButton;

  @NonNull
  public final Button getItOnSpotifyButton;

  @NonNull
  public final TextView mediaInfoSubtitleTextView;

  @NonNull
  public final TextView mediaInfoTitleTextView;

  @NonNull
  public final ImageButton playPreviewButton;

  @NonNull
  public final TextView playPreviewLabel;

  @NonNull
  public final TextView promoContentHintTextView;

  /**
   * Nested binding for the toolbar view; its children are reached through this object.
   */
  @NonNull
  public final ModalToolbarBinding toolbar;

  @NonNull
  public final ImageView voteCountImageView;

  /**
   * Held alongside voteCountImageView and voteCountTextView, each of which is found by its own id
   * from the root rather than from inside this layout.
   */
  @NonNull
  public final LinearLayout voteCountInfoLayout;

  @NonNull
  public final TextView voteCountTextView;

  /**
   * Parameters arrive in the same order in which bind finds the views, with the toolbar already
   * wrapped as a ModalToolbarBinding.
   */
  private ActivityMediaInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView artworkImageView, @NonNull LinearLayout contentLayout,
      @NonNull TextView contentNotFoundTextView, @NonNull Button getItOnAppleMusicButton,
      @NonNull Button getItOnItunesButton, @NonNull Button getItOnSpotifyButton,
      @NonNull TextView mediaInfoSubtitleTextView, @NonNull TextView mediaInfoTitleTextView,
      @NonNull ImageButton playPreviewButton, @NonNull TextView playPreviewLabel,
      @NonNull TextView promoContentHintTextView, @NonNull ModalToolbarBinding toolbar,
      @NonNull ImageView voteCountImageView, @NonNull LinearLayout voteCountInfoLayout,
      @NonNull TextView voteCountTextView) {
    this.rootView = rootView;
    this.artworkImageView = artworkImageView;
    this.contentLayout = contentLayout;
    this.contentNotFoundTextView = contentNotFoundTextView;
    this.getItOnAppleMusicButton = getItOnAppleMusicButton;
    this.getItOnItunesButton = getItOnItunesButton;
    this.getItOnSpotifyButton = getItOnSpotifyButton;
    this.mediaInfoSubtitleTextView = mediaInfoSubtitleTextView;
    this.mediaInfoTitleTextView = mediaInfoTitleTextView;
    this.playPreviewButton = playPreviewButton;
    this.playPreviewLabel = playPreviewLabel;
    this.promoContentHintTextView = promoContentHintTextView;
    this.toolbar = toolbar;
    this.voteCountImageView = voteCountImageView;
    this.voteCountInfoLayout = voteCountInfoLayout;
    this.voteCountTextView = voteCountTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the result has no container and no layout params taken
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives layout params for parent while leaving
    // insertion to the check below. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_media_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaInfoBinding bind(@NonNull View rootView) {
    int id;
    // All fifteen lookups share one exit. Each sets id before searching, so the first missing view
    // in field order is the one reported.
    missingId: {
      id = R.id.artworkImageView;
      ImageView artworkImageView = ViewBindings.findChildViewById(rootView, id);
      if (artworkImageView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.contentNotFoundTextView;
      TextView contentNotFoundTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentNotFoundTextView == null) {
        break missingId;
      }

      // All three store buttons are required; if any one is absent, binding fails rather than
      // leaving a null field.
      id = R.id.getItOnAppleMusicButton;
      Button getItOnAppleMusicButton = ViewBindings.findChildViewById(rootView, id);
      if (getItOnAppleMusicButton == null) {
        break missingId;
      }

      id = R.id.getItOnItunesButton;
      Button getItOnItunesButton = ViewBindings.findChildViewById(rootView, id);
      if (getItOnItunesButton == null) {
        break missingId;
      }

      id = R.id.getItOnSpotifyButton;
      Button getItOnSpotifyButton = ViewBindings.findChildViewById(rootView, id);
      if (getItOnSpotifyButton == null) {
        break missingId;
      }

      id = R.id.mediaInfoSubtitleTextView;
      TextView mediaInfoSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (mediaInfoSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.mediaInfoTitleTextView;
      TextView mediaInfoTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (mediaInfoTitleTextView == null) {
        break missingId;
      }

      id = R.id.playPreviewButton;
      ImageButton playPreviewButton = ViewBindings.findChildViewById(rootView, id);
      if (playPreviewButton == null) {
        break missingId;
      }

      id = R.id.playPreviewLabel;
      TextView playPreviewLabel = ViewBindings.findChildViewById(rootView, id);
      if (playPreviewLabel == null) {
        break missingId;
      }

      id = R.id.promoContentHintTextView;
      TextView promoContentHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (promoContentHintTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is wrapped right after it is found, so it is bound before the vote count views
      // are checked. A missing vote view still throws after this point.
      ModalToolbarBinding binding_toolbar = ModalToolbarBinding.bind(toolbar);

      id = R.id.voteCountImageView;
      ImageView voteCountImageView = ViewBindings.findChildViewById(rootView, id);
      if (voteCountImageView == null) {
        break missingId;
      }

      id = R.id.voteCountInfoLayout;
      LinearLayout voteCountInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (voteCountInfoLayout == null) {
        break missingId;
      }

      id = R.id.voteCountTextView;
      TextView voteCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (voteCountTextView == null) {
        break missingId;
      }

      // Returned only when none of the fifteen checks broke out. The root cast throws
      // ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityMediaInfoBinding((LinearLayout) rootView, artworkImageView, contentLayout,
          contentNotFoundTextView, getItOnAppleMusicButton, getItOnItunesButton,
          getItOnSpotifyButton, mediaInfoSubtitleTextView, mediaInfoTitleTextView,
          playPreviewButton, playPreviewLabel, promoContentHintTextView, binding_toolbar,
          voteCountImageView, voteCountInfoLayout, voteCountTextView);
    }
    // Example: with everything up to playPreviewLabel present but promoContentHintTextView absent,
    // id equals R.id.promoContentHintTextView. The message then ends with its resource name, such
    // as com.prisaria.musicbox:id/promoContentHintTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
