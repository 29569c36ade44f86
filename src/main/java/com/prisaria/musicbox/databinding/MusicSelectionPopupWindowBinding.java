/*
 * Wraps the popup window layout that holds four Buttons separated by three divider ImageViews,
 * under a LinearLayout root, in typed fields. Whichever inflate overload is used, the inflated
 * root goes to bind. bind looks up all seven children and returns the binding only when every one
 * is present. Otherwise it throws NullPointerException naming the first missing id. The binding
 * holds only references, so click listeners and visibility of the buttons are the callers' job.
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

public final class MusicSelectionPopupWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button audiusButton;

  @NonNull
  public final ImageView divider;

  @NonNull
  public final ImageView divider3;

  @NonNull
  public final ImageView divider4;

  @NonNull
  public final Button mediathekButton;

  @NonNull
  public final Button spotifyButton;

  @NonNull
  public final Button youTubeButton;

  /**
   * The arguments arrive already checked as non-null by bind. This constructor is reachable only
   * from bind, so no other path can build a binding with missing views.
   */
  private MusicSelectionPopupWindowBinding(@NonNull LinearLayout rootView,
      @NonNull Button audiusButton, @NonNull ImageView divider, @NonNull ImageView divider3,
      @NonNull ImageView divider4, @NonNull Button mediathekButton, @NonNull Button spotifyButton,
      @NonNull Button youTubeButton) {
    this.rootView = rootView;
    this.audiusButton = audiusButton;
    this.divider = divider;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.mediathekButton = mediathekButton;
    this.spotifyButton = spotifyButton;
    this.youTubeButton = youTubeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicSelectionPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // The popup root inflated this way has no parent layout params and stays unattached. That
    // suits content that is handed to a window rather than added to a ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicSelectionPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, so inflate returns the popup root itself. Attaching is done
    // separately and only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.music_selection_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicSelectionPopupWindowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup jumps past the return to the throw below. Because id is reassigned before
    // every lookup, it identifies exactly the view that was not found.
    missingId: {
      id = R.id.audiusButton;
      Button audiusButton = ViewBindings.findChildViewById(rootView, id);
      if (audiusButton == null) {
        break missingId;
      }

      // Dividers are required just like the buttons. Removing one from the layout makes bind throw
      // even though no button is missing.
      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider3;
      ImageView divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider4;
      ImageView divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.mediathekButton;
      Button mediathekButton = ViewBindings.findChildViewById(rootView, id);
      if (mediathekButton == null) {
        break missingId;
      }

      id = R.id.spotifyButton;
      Button spotifyButton = ViewBindings.findChildViewById(rootView, id);
      if (spotifyButton == null) {
        break missingId;
      }

      id = R.id.youTubeButton;
      Button youTubeButton = ViewBindings.findChildViewById(rootView, id);
      if (youTubeButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all seven
      // lookups have already succeeded.
      return new MusicSelectionPopupWindowBinding((LinearLayout) rootView, audiusButton, divider,
          divider3, divider4, mediathekButton, spotifyButton, youTubeButton);
    }
    // This is reached only through a break. For example, a layout without spotifyButton yields a
    // message ending in id/spotifyButton, as long as the four dividers and the buttons before it
    // were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
