/*
 * Gives typed access to a screen made of an AppBarLayout, a GridLayout named appLayout,
 * twenty-three ImageView fields artwork1 to artwork23, a description TextView and a nested
 * toolbar, all under a ConstraintLayout root. inflate creates the views and passes the root to
 * bind. bind runs twenty-seven lookups in a fixed order, stops at the first missing view and
 * otherwise builds the instance. The toolbar view is wrapped by TitleToolbarBinding.bind and
 * stored as that binding. Each image is reached through its own field, since no array or list of
 * them is kept.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.prisaria.musicbox.R;

/**
 * Final, and getRoot is its only instance method; every other member is a field or a static
 * factory.
 */
public final class FragmentArtworkSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final GridLayout appLayout;

  /**
   * Fields run in string order of their names, so artwork10 to artwork19 sit between artwork1 and
   * artwork2. The constructor parameters and the bind lookups follow the same order.
   */
  @NonNull
  public final ImageView artwork1;

  @NonNull
  public final ImageView artwork10;

  @NonNull
  public final ImageView artwork11;

  @NonNull
  public final ImageView artwork12;

  @NonNull
  public final ImageView artwork13;

  @NonNull
  public final ImageView artwork14;

  @NonNull
  public final ImageView artwork15;

  @NonNull
  public final ImageView artwork16;

  @NonNull
  public final ImageView artwork17;

  @NonNull
  public final ImageView artwork18;

  @NonNull
  public final ImageView artwork19;

  @NonNull
  public final ImageView artwork2;

  @NonNull
  public final ImageView artwork20;

  @NonNull
  public final ImageView artwork21;

  @NonNull
  public final ImageView artwork22;

  @NonNull
  public final ImageView artwork23;

  @NonNull
  public final ImageView artwork3;

  @NonNull
  public final ImageView artwork4;

  @NonNull
  public final ImageView artwork5;

  @NonNull
  public final ImageView artwork6;

  @NonNull
  public final ImageView artwork7;

  @NonNull
  public final ImageView artwork8;

  @NonNull
  public final ImageView artwork9;

  @NonNull
  public final TextView artworkDescriptionTextView;

  /**
   * Holds the TitleToolbarBinding made from the view under R.id.toolbar, not the view itself.
   */
  @NonNull
  public final TitleToolbarBinding toolbar;

  /**
   * Twenty-three parameters share the ImageView type, so swapping two in the call from bind still
   * compiles and puts an image under the wrong field name. Argument order must match this list
   * exactly.
   */
  private FragmentArtworkSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull GridLayout appLayout, @NonNull ImageView artwork1,
      @NonNull ImageView artwork10, @NonNull ImageView artwork11, @NonNull ImageView artwork12,
      @NonNull ImageView artwork13, @NonNull ImageView artwork14, @NonNull ImageView artwork15,
      @NonNull ImageView artwork16, @NonNull ImageView artwork17, @NonNull ImageView artwork18,
      @NonNull ImageView artwork19, @NonNull ImageView artwork2, @NonNull ImageView artwork20,
      @NonNull ImageView artwork21, @NonNull ImageView artwork22, @NonNull ImageView artwork23,
      @NonNull ImageView artwork3, @NonNull ImageView artwork4, @NonNull ImageView artwork5,
      @NonNull ImageView artwork6, @NonNull ImageView artwork7, @NonNull ImageView artwork8,
      @NonNull ImageView artwork9, @NonNull TextView artworkDescriptionTextView,
      @NonNull TitleToolbarBinding toolbar) {
    // Each field is final and assigned once here, so the binding keeps these same view references
    // for its whole life.
    this.rootView = rootView;
    this.appBar = appBar;
    this.appLayout = appLayout;
    this.artwork1 = artwork1;
    this.artwork10 = artwork10;
    this.artwork11 = artwork11;
    this.artwork12 = artwork12;
    this.artwork13 = artwork13;
    this.artwork14 = artwork14;
    this.artwork15 = artwork15;
    this.artwork16 = artwork16;
    this.artwork17 = artwork17;
    this.artwork18 = artwork18;
    this.artwork19 = artwork19;
    this.artwork2 = artwork2;
    this.artwork20 = artwork20;
    this.artwork21 = artwork21;
    this.artwork22 = artwork22;
    this.artwork23 = artwork23;
    this.artwork3 = artwork3;
    this.artwork4 = artwork4;
    this.artwork5 = artwork5;
    this.artwork6 = artwork6;
    this.artwork7 = artwork7;
    this.artwork8 = artwork8;
    this.artwork9 = artwork9;
    this.artworkDescriptionTextView = artworkDescriptionTextView;
    this.toolbar = toolbar;
  }

  /**
   * Returns the exact view passed to bind, which is the inflated root when created through
   * inflate.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArtworkSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets default layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArtworkSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached. A given parent only shapes the layout params, and attachToParent
    // true with a null parent fails at addView below with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_artwork_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws only once the root is already attached
    // to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentArtworkSelectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step assigns id before searching, which is how id ends up naming the failed view when
      // the block is left.
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // appLayout is only checked to exist and stored; none of its children are read here.
      id = R.id.appLayout;
      GridLayout appLayout = ViewBindings.findChildViewById(rootView, id);
      if (appLayout == null) {
        break missingId;
      }

      // artwork10 through artwork19 are checked before artwork2. If artwork2 and artwork15 are
      // both absent, the exception names artwork15.
      id = R.id.artwork1;
      // The found view is cast to ImageView at this assignment. A view of another type under this
      // id throws ClassCastException instead of being reported as missing.
      ImageView artwork1 = ViewBindings.findChildViewById(rootView, id);
      if (artwork1 == null) {
        break missingId;
      }

      id = R.id.artwork10;
      ImageView artwork10 = ViewBindings.findChildViewById(rootView, id);
      if (artwork10 == null) {
        break missingId;
      }

      id = R.id.artwork11;
      ImageView artwork11 = ViewBindings.findChildViewById(rootView, id);
      if (artwork11 == null) {
        break missingId;
      }

      id = R.id.artwork12;
      ImageView artwork12 = ViewBindings.findChildViewById(rootView, id);
      if (artwork12 == null) {
        break missingId;
      }

      id = R.id.artwork13;
      ImageView artwork13 = ViewBindings.findChildViewById(rootView, id);
      if (artwork13 == null) {
        break missingId;
      }

      id = R.id.artwork14;
      ImageView artwork14 = ViewBindings.findChildViewById(rootView, id);
      if (artwork14 == null) {
        break missingId;
      }

      id = R.id.artwork15;
      ImageView artwork15 = ViewBindings.findChildViewById(rootView, id);
      if (artwork15 == null) {
        break missingId;
      }

      id = R.id.artwork16;
      ImageView artwork16 = ViewBindings.findChildViewById(rootView, id);
      if (artwork16 == null) {
        break missingId;
      }

      id = R.id.artwork17;
      ImageView artwork17 = ViewBindings.findChildViewById(rootView, id);
      if (artwork17 == null) {
        break missingId;
      }

      id = R.id.artwork18;
      ImageView artwork18 = ViewBindings.findChildViewById(rootView, id);
      if (artwork18 == null) {
        break missingId;
      }

      id = R.id.artwork19;
      ImageView artwork19 = ViewBindings.findChildViewById(rootView, id);
      if (artwork19 == null) {
        break missingId;
      }

      id = R.id.artwork2;
      ImageView artwork2 = ViewBindings.findChildViewById(rootView, id);
      if (artwork2 == null) {
        break missingId;
      }

      id = R.id.artwork20;
      ImageView artwork20 = ViewBindings.findChildViewById(rootView, id);
      if (artwork20 == null) {
        break missingId;
      }

      id = R.id.artwork21;
      ImageView artwork21 = ViewBindings.findChildViewById(rootView, id);
      if (artwork21 == null) {
        break missingId;
      }

      id = R.id.artwork22;
      ImageView artwork22 = ViewBindings.findChildViewById(rootView, id);
      if (artwork22 == null) {
        break missingId;
      }

      id = R.id.artwork23;
      ImageView artwork23 = ViewBindings.findChildViewById(rootView, id);
      if (artwork23 == null) {
        break missingId;
      }

      id = R.id.artwork3;
      ImageView artwork3 = ViewBindings.findChildViewById(rootView, id);
      if (artwork3 == null) {
        break missingId;
      }

      id = R.id.artwork4;
      ImageView artwork4 = ViewBindings.findChildViewById(rootView, id);
      if (artwork4 == null) {
        break missingId;
      }

      id = R.id.artwork5;
      ImageView artwork5 = ViewBindings.findChildViewById(rootView, id);
      if (artwork5 == null) {
        break missingId;
      }

      id = R.id.artwork6;
      ImageView artwork6 = ViewBindings.findChildViewById(rootView, id);
      if (artwork6 == null) {
        break missingId;
      }

      id = R.id.artwork7;
      ImageView artwork7 = ViewBindings.findChildViewById(rootView, id);
      if (artwork7 == null) {
        break missingId;
      }

      id = R.id.artwork8;
      ImageView artwork8 = ViewBindings.findChildViewById(rootView, id);
      if (artwork8 == null) {
        break missingId;
      }

      id = R.id.artwork9;
      ImageView artwork9 = ViewBindings.findChildViewById(rootView, id);
      if (artwork9 == null) {
        break missingId;
      }

      id = R.id.artworkDescriptionTextView;
      TextView artworkDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (artworkDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View since it is only handed to TitleToolbarBinding.bind.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only once every earlier view was found; it is the last step before the instance is
      // built.
      TitleToolbarBinding binding_toolbar = TitleToolbarBinding.bind(toolbar);

      // Arguments follow the constructor's order exactly. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new FragmentArtworkSelectionBinding((ConstraintLayout) rootView, appBar, appLayout,
          artwork1, artwork10, artwork11, artwork12, artwork13, artwork14, artwork15, artwork16,
          artwork17, artwork18, artwork19, artwork2, artwork20, artwork21, artwork22, artwork23,
          artwork3, artwork4, artwork5, artwork6, artwork7, artwork8, artwork9,
          artworkDescriptionTextView, binding_toolbar);
    }
    // getResourceName gives the package:type/entry form of id, for example the entry
    // artworkDescriptionTextView when all twenty-five views before it were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
