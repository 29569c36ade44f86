/*
 * Wraps the view tree of R.layout.fragment_musicbox_toplist_list in one object that holds typed
 * references to 24 widgets and a nested MainToolbarBinding, so callers need not repeat
 * findViewById calls. Control flows from inflate(inflater) to inflate(inflater, parent, attach),
 * then to bind(root), then to the private constructor. bind can also be called on its own for a
 * tree inflated elsewhere. bind looks up every view once, in a fixed order, and either returns a
 * complete binding or throws, so no field of a built instance is null. The object keeps no state
 * beyond these final references and does no work after construction.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisaria.musicbox.R;

/**
 * Binding for fragment_musicbox_toplist_list: the collapsing now-playing header and the playlist.
 */
public final class FragmentMusicboxToplistListBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(), which returns it typed as CoordinatorLayout; bind
   * enforces that type by casting the inflated root.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout appBarContentLayout;

  @NonNull
  public final ImageView blurImageView;

  @NonNull
  public final ImageView cooldownImageView;

  @NonNull
  public final LinearLayout cooldownLayout;

  @NonNull
  public final TextView cooldownTextView;

  @NonNull
  public final ImageView coverImageView;

  @NonNull
  public final TextView emptyPlaylistHintTextView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final AppBarLayout mainAppbar;

  @NonNull
  public final ImageView musicboxImageView;

  @NonNull
  public final TextView musicboxNameTextView;

  @NonNull
  public final TextView musicboxStateTextView;

  @NonNull
  public final ProgressBar nowPlayingProgressBar;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final TextView playingOnOtherDeviceTextView;

  @NonNull
  public final TextView playingTimeTextView;

  @NonNull
  public final TextView playlistHintTextView;

  @NonNull
  public final LinearLayout playlistLinearLayout;

  @NonNull
  public final ImageButton playlistMoreImageButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView remainingTimeTextView;

  @NonNull
  public final TextView songArtistTextView;

  @NonNull
  public final TextView songTitleTextView;

  @NonNull
  public final Button startStopButton;

  /**
   * Holds the nested binding built from the included toolbar view, not the view itself; the view
   * is reached through toolbar.getRoot().
   */
  @NonNull
  public final MainToolbarBinding toolbar;

  private FragmentMusicboxToplistListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout appBarContentLayout, @NonNull ImageView blurImageView,
      @NonNull ImageView cooldownImageView, @NonNull LinearLayout cooldownLayout,
      @NonNull TextView cooldownTextView, @NonNull ImageView coverImageView,
      @NonNull TextView emptyPlaylistHintTextView, @NonNull FloatingActionButton fab,
      @NonNull AppBarLayout mainAppbar, @NonNull ImageView musicboxImageView,
      @NonNull TextView musicboxNameTextView, @NonNull TextView musicboxStateTextView,
      @NonNull ProgressBar nowPlayingProgressBar, @NonNull ImageButton playPauseButton,
      @NonNull TextView playingOnOtherDeviceTextView, @NonNull TextView playingTimeTextView,
      @NonNull TextView playlistHintTextView, @NonNull LinearLayout playlistLinearLayout,
      @NonNull ImageButton playlistMoreImageButton, @NonNull RecyclerView recyclerView,
      @NonNull TextView remainingTimeTextView, @NonNull TextView songArtistTextView,
      @NonNull TextView songTitleTextView, @NonNull Button startStopButton,
      @NonNull MainToolbarBinding toolbar) {
    this.rootView = rootView;
    this.appBarContentLayout = appBarContentLayout;
    this.blurImageView = blurImageView;
    this.cooldownImageView = cooldownImageView;
    this.cooldownLayout = cooldownLayout;
    this.cooldownTextView = cooldownTextView;
    this.coverImageView = coverImageView;
    this.emptyPlaylistHintTextView = emptyPlaylistHintTextView;
    this.fab = fab;
    this.mainAppbar = mainAppbar;
    this.musicboxImageView = musicboxImageView;
    this.musicboxNameTextView = musicboxNameTextView;
    this.musicboxStateTextView = musicboxStateTextView;
    this.nowPlayingProgressBar = nowPlayingProgressBar;
    this.playPauseButton = playPauseButton;
    this.playingOnOtherDeviceTextView = playingOnOtherDeviceTextView;
    this.playingTimeTextView = playingTimeTextView;
    this.playlistHintTextView = playlistHintTextView;
    this.playlistLinearLayout = playlistLinearLayout;
    this.playlistMoreImageButton = playlistMoreImageButton;
    this.recyclerView = recyclerView;
    this.remainingTimeTextView = remainingTimeTextView;
    this.songArtistTextView = songArtistTextView;
    this.songTitleTextView = songTitleTextView;
    this.startStopButton = startStopButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ params declared on the XML root are not resolved against
   * any container, and the caller must add the returned root somewhere itself.
   */
  @NonNull
  public static FragmentMusicboxToplistListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentMusicboxToplistListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Passing parent still lets the inflater build LayoutParams
    // of that parent's type, and because attaching is done separately, inflate returns the
    // layout's own root rather than the parent, which bind needs for its cast.
    View root = inflater.inflate(R.layout.fragment_musicbox_toplist_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing, the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a CoordinatorLayout containing these ids, whether it was
   * inflated here or elsewhere.
   */
  @NonNull
  public static FragmentMusicboxToplistListBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. It is set before each lookup, so after a break it
    // names exactly the view that was not found.
    int id;
    // Labeled block: each failed lookup breaks out to the error path below and skips all later
    // lookups, and normal completion always ends in the return. Example: if cooldownLayout is
    // absent, the three lookups before it succeed, id is left at R.id.cooldownLayout, and only
    // that id is reported.
    missingId: {
      id = R.id.appBarContentLayout;
      // findChildViewById is generic, so its result is cast to LinearLayout on assignment; a view
      // with this id but a different widget class throws ClassCastException instead of yielding
      // null.
      LinearLayout appBarContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarContentLayout == null) {
        break missingId;
      }

      id = R.id.blurImageView;
      ImageView blurImageView = ViewBindings.findChildViewById(rootView, id);
      if (blurImageView == null) {
        break missingId;
      }

      id = R.id.cooldownImageView;
      ImageView cooldownImageView = ViewBindings.findChildViewById(rootView, id);
      if (cooldownImageView == null) {
        break missingId;
      }

      id = R.id.cooldownLayout;
      LinearLayout cooldownLayout = ViewBindings.findChildViewById(rootView, id);
      if (cooldownLayout == null) {
        break missingId;
      }

      id = R.id.cooldownTextView;
      TextView cooldownTextView = ViewBindings.findChildViewById(rootView, id);
      if (cooldownTextView == null) {
        break missingId;
      }

      id = R.id.coverImageView;
      ImageView coverImageView = ViewBindings.findChildViewById(rootView, id);
      if (coverImageView == null) {
        break missingId;
      }

      id = R.id.emptyPlaylistHintTextView;
      TextView emptyPlaylistHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyPlaylistHintTextView == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.mainAppbar;
      AppBarLayout mainAppbar = ViewBindings.findChildViewById(rootView, id);
      if (mainAppbar == null) {
        break missingId;
      }

      id = R.id.musicboxImageView;
      ImageView musicboxImageView = ViewBindings.findChildViewById(rootView, id);
      if (musicboxImageView == null) {
        break missingId;
      }

      id = R.id.musicboxNameTextView;
      TextView musicboxNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (musicboxNameTextView == null) {
        break missingId;
      }

      id = R.id.musicboxStateTextView;
      TextView musicboxStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (musicboxStateTextView == null) {
        break missingId;
      }

      id = R.id.nowPlayingProgressBar;
      ProgressBar nowPlayingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingProgressBar == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.playingOnOtherDeviceTextView;
      TextView playingOnOtherDeviceTextView = ViewBindings.findChildViewById(rootView, id);
      if (playingOnOtherDeviceTextView == null) {
        break missingId;
      }

      id = R.id.playingTimeTextView;
      TextView playingTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (playingTimeTextView == null) {
        break missingId;
      }

      id = R.id.playlistHintTextView;
      TextView playlistHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (playlistHintTextView == null) {
        break missingId;
      }

      id = R.id.playlistLinearLayout;
      LinearLayout playlistLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (playlistLinearLayout == null) {
        break missingId;
      }

      id = R.id.playlistMoreImageButton;
      ImageButton playlistMoreImageButton = ViewBindings.findChildViewById(rootView, id);
      if (playlistMoreImageButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.remainingTimeTextView;
      TextView remainingTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (remainingTimeTextView == null) {
        break missingId;
      }

      id = R.id.songArtistTextView;
      TextView songArtistTextView = ViewBindings.findChildViewById(rootView, id);
      if (songArtistTextView == null) {
        break missingId;
      }

      id = R.id.songTitleTextView;
      TextView songTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (songTitleTextView == null) {
        break missingId;
      }

      id = R.id.startStopButton;
      Button startStopButton = ViewBindings.findChildViewById(rootView, id);
      if (startStopButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because its concrete type belongs to the included toolbar
      // layout; MainToolbarBinding.bind below binds that subtree.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after all 24 widgets were found; any exception it throws is not caught here and
      // bypasses the missingId message below.
      MainToolbarBinding binding_toolbar = MainToolbarBinding.bind(toolbar);

      // The root's type is checked only by this cast, after every child lookup; a root that is not
      // a CoordinatorLayout throws ClassCastException here.
      return new FragmentMusicboxToplistListBinding((CoordinatorLayout) rootView,
          appBarContentLayout, blurImageView, cooldownImageView, cooldownLayout, cooldownTextView,
          coverImageView, emptyPlaylistHintTextView, fab, mainAppbar, musicboxImageView,
          musicboxNameTextView, musicboxStateTextView, nowPlayingProgressBar, playPauseButton,
          playingOnOtherDeviceTextView, playingTimeTextView, playlistHintTextView,
          playlistLinearLayout, playlistMoreImageButton, recyclerView, remainingTimeTextView,
          songArtistTextView, songTitleTextView, startStopButton, binding_toolbar);
    }
    // getResourceName turns the saved integer id into its package:type/entry name, so the message
    // names the missing view rather than printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The error surfaces as a NullPointerException, so code that wants to handle a missing view
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
