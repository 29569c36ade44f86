/*
 * Holds typed references to the views of the fragment_musicbox_selection layout, among them a
 * toolbar and app bar, a tab layout with a view pager, a group of views whose names begin with
 * myMusicbox, several image buttons and a progress bar. An instance is made by inflate, which
 * builds the layout and passes its root to bind, or by calling bind directly on an existing
 * hierarchy. bind searches for twenty child views in a fixed order and stops at the first one
 * missing, so every public view field of a built instance is non-null. The root must be a
 * ConstraintLayout, and it also fills the constraintLayout field.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.prisaria.muboClientKit.RoundedCornerButton;
import com.prisaria.musicbox.R;

public final class FragmentMusicboxSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageButton becomePatronageButton;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageButton moreMenuButton;

  @NonNull
  public final ViewPager musicboxSelectionViewPager;

  @NonNull
  public final ImageView myMusicboxArtworkImageView;

  @NonNull
  public final RoundedCornerButton myMusicboxButton;

  @NonNull
  public final TextView myMusicboxDescriptionText;

  @NonNull
  public final LinearLayout myMusicboxLayout;

  @NonNull
  public final TextView myMusicboxMusicboxName;

  @NonNull
  public final ImageButton ownerImageButton;

  @NonNull
  public final ProgressBar patronServiceProgressBar;

  @NonNull
  public final ImageButton reloadButton;

  @NonNull
  public final RelativeLayout seperator;

  @NonNull
  public final ImageButton showQRCodeButton;

  @NonNull
  public final RelativeLayout sliderLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, and takes the views in the same order as the fields. Only bind calls it, after every
   * lookup has returned a view.
   */
  private FragmentMusicboxSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageButton becomePatronageButton,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView hintTextView,
      @NonNull ImageView imageView8, @NonNull ImageButton moreMenuButton,
      @NonNull ViewPager musicboxSelectionViewPager, @NonNull ImageView myMusicboxArtworkImageView,
      @NonNull RoundedCornerButton myMusicboxButton, @NonNull TextView myMusicboxDescriptionText,
      @NonNull LinearLayout myMusicboxLayout, @NonNull TextView myMusicboxMusicboxName,
      @NonNull ImageButton ownerImageButton, @NonNull ProgressBar patronServiceProgressBar,
      @NonNull ImageButton reloadButton, @NonNull RelativeLayout seperator,
      @NonNull ImageButton showQRCodeButton, @NonNull RelativeLayout sliderLayout,
      @NonNull TabLayout tabLayout, @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.becomePatronageButton = becomePatronageButton;
    this.constraintLayout = constraintLayout;
    this.hintTextView = hintTextView;
    this.imageView8 = imageView8;
    this.moreMenuButton = moreMenuButton;
    this.musicboxSelectionViewPager = musicboxSelectionViewPager;
    this.myMusicboxArtworkImageView = myMusicboxArtworkImageView;
    this.myMusicboxButton = myMusicboxButton;
    this.myMusicboxDescriptionText = myMusicboxDescriptionText;
    this.myMusicboxLayout = myMusicboxLayout;
    this.myMusicboxMusicboxName = myMusicboxMusicboxName;
    this.ownerImageButton = ownerImageButton;
    this.patronServiceProgressBar = patronServiceProgressBar;
    this.reloadButton = reloadButton;
    this.seperator = seperator;
    this.showQRCodeButton = showQRCodeButton;
    this.sliderLayout = sliderLayout;
    this.tabLayout = tabLayout;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicboxSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicboxSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can make layout params for the root. Attaching is
    // left to addView below, because inflating with attach set would return the parent rather than
    // the root that bind must receive.
    View root = inflater.inflate(R.layout.fragment_musicbox_selection, parent, false);
    // A true attachToParent needs a non-null parent, since the add is done on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicboxSelectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id is reassigned before each search, so after a break it holds the id of the first missing
    // view. The order of the checks decides which id is reported when several views are absent.
    missingId: {
      id = R.id.appBar;
      // findChildViewById returns null rather than throwing when nothing matches. That is what
      // lets each check route to the error at the end.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.becomePatronageButton;
      ImageButton becomePatronageButton = ViewBindings.findChildViewById(rootView, id);
      if (becomePatronageButton == null) {
        break missingId;
      }

      // There is no lookup here: the root itself is used. A search from the root looks only among
      // its children and would not match the root's own id.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.moreMenuButton;
      ImageButton moreMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (moreMenuButton == null) {
        break missingId;
      }

      id = R.id.musicboxSelectionViewPager;
      ViewPager musicboxSelectionViewPager = ViewBindings.findChildViewById(rootView, id);
      if (musicboxSelectionViewPager == null) {
        break missingId;
      }

      id = R.id.myMusicboxArtworkImageView;
      ImageView myMusicboxArtworkImageView = ViewBindings.findChildViewById(rootView, id);
      if (myMusicboxArtworkImageView == null) {
        break missingId;
      }

      id = R.id.myMusicboxButton;
      // The found view is cast to RoundedCornerButton at this assignment. A different view class
      // under this id fails with ClassCastException, not with the missing-view error.
      RoundedCornerButton myMusicboxButton = ViewBindings.findChildViewById(rootView, id);
      if (myMusicboxButton == null) {
        break missingId;
      }

      id = R.id.myMusicboxDescriptionText;
      TextView myMusicboxDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (myMusicboxDescriptionText == null) {
        break missingId;
      }

      id = R.id.myMusicboxLayout;
      LinearLayout myMusicboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (myMusicboxLayout == null) {
        break missingId;
      }

      id = R.id.myMusicboxMusicboxName;
      TextView myMusicboxMusicboxName = ViewBindings.findChildViewById(rootView, id);
      if (myMusicboxMusicboxName == null) {
        break missingId;
      }

      id = R.id.ownerImageButton;
      ImageButton ownerImageButton = ViewBindings.findChildViewById(rootView, id);
      if (ownerImageButton == null) {
        break missingId;
      }

      id = R.id.patronServiceProgressBar;
      ProgressBar patronServiceProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (patronServiceProgressBar == null) {
        break missingId;
      }

      id = R.id.reloadButton;
      ImageButton reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      id = R.id.seperator;
      RelativeLayout seperator = ViewBindings.findChildViewById(rootView, id);
      if (seperator == null) {
        break missingId;
      }

      id = R.id.showQRCodeButton;
      ImageButton showQRCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (showQRCodeButton == null) {
        break missingId;
      }

      // The resource id is slider_layout while the field is sliderLayout. Renaming the id in the
      // layout means changing this line as well.
      id = R.id.slider_layout;
      RelativeLayout sliderLayout = ViewBindings.findChildViewById(rootView, id);
      if (sliderLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed. rootView is cast again here, giving the
      // same object already held in constraintLayout.
      return new FragmentMusicboxSelectionBinding((ConstraintLayout) rootView, appBar,
          becomePatronageButton, constraintLayout, hintTextView, imageView8, moreMenuButton,
          musicboxSelectionViewPager, myMusicboxArtworkImageView, myMusicboxButton,
          myMusicboxDescriptionText, myMusicboxLayout, myMusicboxMusicboxName, ownerImageButton,
          patronServiceProgressBar, reloadButton, seperator, showQRCodeButton, sliderLayout,
          tabLayout, titleTextView, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
