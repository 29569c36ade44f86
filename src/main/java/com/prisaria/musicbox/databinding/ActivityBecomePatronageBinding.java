/*
 * Holds the views of the patronage purchase screen: title and description texts, an image, a
 * progress bar, the buy, restore and watch-tour-again buttons, and a nested ModalToolbarBinding.
 * Both inflate overloads funnel into bind. bind resolves every view by id and builds the object
 * only when all eight are present; otherwise it throws. The fields are final, so a newly inflated
 * tree needs a new binding.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for activity_become_patronage.
 */
public final class ActivityBecomePatronageBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot. The cast in bind requires the layout's root to be a
   * LinearLayout, or a ClassCastException is thrown.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView becomePatronDescriptionTextView;

  @NonNull
  public final TextView becomePatronTitleTextView;

  @NonNull
  public final Button buyButton;

  @NonNull
  public final ImageView patronageImageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button restoreButton;

  /**
   * Nested binding for the toolbar subtree; its own fields give access to the toolbar's children.
   */
  @NonNull
  public final ModalToolbarBinding toolbar;

  @NonNull
  public final Button watchTourAgainButton;

  private ActivityBecomePatronageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView becomePatronDescriptionTextView,
      @NonNull TextView becomePatronTitleTextView, @NonNull Button buyButton,
      @NonNull ImageView patronageImageView, @NonNull ProgressBar progressBar,
      @NonNull Button restoreButton, @NonNull ModalToolbarBinding toolbar,
      @NonNull Button watchTourAgainButton) {
    this.rootView = rootView;
    this.becomePatronDescriptionTextView = becomePatronDescriptionTextView;
    this.becomePatronTitleTextView = becomePatronTitleTextView;
    this.buyButton = buyButton;
    this.patronageImageView = patronageImageView;
    this.progressBar = progressBar;
    this.restoreButton = restoreButton;
    this.toolbar = toolbar;
    this.watchTourAgainButton = watchTourAgainButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBecomePatronageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBecomePatronageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true the view is added to parent
    // afterwards, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.activity_become_patronage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBecomePatronageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and each one writes id first. If buyButton is missing, for
    // example, id holds R.id.buyButton at the break and the message names it, even when later
    // views are missing too.
    missingId: {
      id = R.id.becomePatronDescriptionTextView;
      TextView becomePatronDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (becomePatronDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.becomePatronTitleTextView;
      TextView becomePatronTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (becomePatronTitleTextView == null) {
        break missingId;
      }

      id = R.id.buyButton;
      Button buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.patronageImageView;
      ImageView patronageImageView = ViewBindings.findChildViewById(rootView, id);
      if (patronageImageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.restoreButton;
      Button restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is bound as soon as it is found, before watchTourAgainButton is checked, so a
      // missing button still throws after the toolbar binding was made.
      ModalToolbarBinding binding_toolbar = ModalToolbarBinding.bind(toolbar);

      id = R.id.watchTourAgainButton;
      Button watchTourAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (watchTourAgainButton == null) {
        break missingId;
      }

      return new ActivityBecomePatronageBinding((LinearLayout) rootView,
          becomePatronDescriptionTextView, becomePatronTitleTextView, buyButton, patronageImageView,
          progressBar, restoreButton, binding_toolbar, watchTourAgainButton);
    }
    // Reached only through a break. getResourceName turns the int id into a package:type/entry
    // string, such as com.prisaria.musicbox:id/buyButton, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
