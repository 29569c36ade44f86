/*
 * Wraps a toolbar layout whose root is an appcompat Toolbar in typed references. The children are
 * three ImageButtons, a ProgressBar and a title TextView. bind is the single place a binding is
 * built: it looks up five children and reuses the root itself as the toolbar field. Both inflate
 * overloads pass their inflated view to bind. A missing child produces a NullPointerException
 * naming its id.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

public final class MusicboxSelectionToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageButton becomePatronageButton;

  @NonNull
  public final ProgressBar patronServiceProgressBar;

  @NonNull
  public final ImageButton reloadButton;

  @NonNull
  public final ImageButton showQRCodeButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * This refers to the same object as rootView. It is exposed as a public field next to getRoot,
   * and no separate view is looked up for it.
   */
  @NonNull
  public final Toolbar toolbar;

  private MusicboxSelectionToolbarBinding(@NonNull Toolbar rootView,
      @NonNull ImageButton becomePatronageButton, @NonNull ProgressBar patronServiceProgressBar,
      @NonNull ImageButton reloadButton, @NonNull ImageButton showQRCodeButton,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.becomePatronageButton = becomePatronageButton;
    this.patronServiceProgressBar = patronServiceProgressBar;
    this.reloadButton = reloadButton;
    this.showQRCodeButton = showQRCodeButton;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicboxSelectionToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the toolbar is inflated without parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicboxSelectionToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here returns the Toolbar root itself, which bind then casts. With attachToParent true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.musicbox_selection_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicboxSelectionToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Five child lookups run in order. The first null one breaks out with id holding its id, and
    // any later lookups are skipped.
    missingId: {
      id = R.id.becomePatronageButton;
      ImageButton becomePatronageButton = ViewBindings.findChildViewById(rootView, id);
      if (becomePatronageButton == null) {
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

      id = R.id.showQRCodeButton;
      ImageButton showQRCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (showQRCodeButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // toolbar takes no lookup. It is the root cast to Toolbar, which throws ClassCastException
      // if the layout's root is not a Toolbar, before any binding is created.
      Toolbar toolbar = (Toolbar) rootView;

      // rootView is cast a second time for the root parameter, so getRoot() and the toolbar field
      // return the same instance.
      return new MusicboxSelectionToolbarBinding((Toolbar) rootView, becomePatronageButton,
          patronServiceProgressBar, reloadButton, showQRCodeButton, titleTextView, toolbar);
    }
    // Only the five looked-up children can reach this line, since the toolbar itself never breaks
    // to it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
