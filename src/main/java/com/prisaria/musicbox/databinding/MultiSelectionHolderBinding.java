/*
 * Binds a selectable row layout, a LinearLayout with a selection image and a title, to typed
 * fields. inflate reads the layout and passes it to bind, which finds both children by id, throws
 * if either is absent, and otherwise returns an instance whose getRoot is the row itself.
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

public final class MultiSelectionHolderBinding implements ViewBinding {
  /**
   * The bound row, returned by getRoot; it is the same view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView isSelectedImageView;

  @NonNull
  public final TextView title;

  private MultiSelectionHolderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView isSelectedImageView, @NonNull TextView title) {
    this.rootView = rootView;
    this.isSelectedImageView = isSelectedImageView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiSelectionHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiSelectionHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach; the manual add below runs only when attachToParent is true and
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.multi_selection_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiSelectionHolderBinding bind(@NonNull View rootView) {
    // Set before each lookup so the failure branch names the missing view.
    int id;
    missingId: {
      // isSelectedImageView is checked first; if it is absent, title is never checked.
      id = R.id.isSelectedImageView;
      ImageView isSelectedImageView = ViewBindings.findChildViewById(rootView, id);
      if (isSelectedImageView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new MultiSelectionHolderBinding((LinearLayout) rootView, isSelectedImageView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the stored id into a readable resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
