/*
 * Binds an action bar layout, a ConstraintLayout holding a done button and a source-selection
 * button, to typed fields. Both inflate variants end in bind, which finds the two buttons by id,
 * throws on the first absent one, and builds the instance around the root.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

public final class MusicSelectionActionbarLayoutBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so getRoot returns that type without a further cast by the caller.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final Button selectSourceButton;

  private MusicSelectionActionbarLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button doneButton, @NonNull Button selectSourceButton) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.selectSourceButton = selectSourceButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicSelectionActionbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicSelectionActionbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of the flag; the addView below is the only attachment and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.music_selection_actionbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicSelectionActionbarLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a break reports it.
    int id;
    missingId: {
      // doneButton is checked before selectSourceButton, so with both absent only doneButton is
      // named.
      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.selectSourceButton;
      Button selectSourceButton = ViewBindings.findChildViewById(rootView, id);
      if (selectSourceButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new MusicSelectionActionbarLayoutBinding((ConstraintLayout) rootView, doneButton,
          selectSourceButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Raised only after a failed lookup, naming the view through its resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
