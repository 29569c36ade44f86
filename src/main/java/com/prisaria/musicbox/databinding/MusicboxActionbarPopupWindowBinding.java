/*
 * Wraps the action bar popup layout in typed references: a LinearLayout named
 * settingsButtonLayout, a settingsMenuItem Button and six further Buttons, all under a
 * LinearLayout root. Both inflate overloads end in bind, and bind is also the entry point for a
 * view that is already inflated. bind resolves all eight children in a fixed order and builds the
 * binding only when none is missing. Otherwise it throws a NullPointerException whose message
 * names the first absent id. The fields are final and never reassigned, and the class adds no
 * behaviour beyond exposing them.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

public final class MusicboxActionbarPopupWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a container, not a Button. Its type must stay LinearLayout in the layout, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout settingsButtonLayout;

  @NonNull
  public final Button settingsMenuItem;

  @NonNull
  public final Button showBecomeAPatron;

  @NonNull
  public final Button showChangeUsername;

  @NonNull
  public final Button showCommunity;

  @NonNull
  public final Button showHelp;

  @NonNull
  public final Button showInviteFriends;

  @NonNull
  public final Button showLogout;

  private MusicboxActionbarPopupWindowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout settingsButtonLayout, @NonNull Button settingsMenuItem,
      @NonNull Button showBecomeAPatron, @NonNull Button showChangeUsername,
      @NonNull Button showCommunity, @NonNull Button showHelp, @NonNull Button showInviteFriends,
      @NonNull Button showLogout) {
    this.rootView = rootView;
    this.settingsButtonLayout = settingsButtonLayout;
    this.settingsMenuItem = settingsMenuItem;
    this.showBecomeAPatron = showBecomeAPatron;
    this.showChangeUsername = showChangeUsername;
    this.showCommunity = showCommunity;
    this.showHelp = showHelp;
    this.showInviteFriends = showInviteFriends;
    this.showLogout = showLogout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicboxActionbarPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with no parent and no attaching, so the caller decides where the popup
    // content ends up.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicboxActionbarPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false makes the call return the popup's own root for bind. When
    // attachToParent is true, the root is added to parent in the next step, so parent must not be
    // null in that case.
    View root = inflater.inflate(R.layout.musicbox_actionbar_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicboxActionbarPopupWindowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Eight lookups follow, each setting id first. The first null breaks out with id naming that
    // view, and any later views are not checked at all.
    missingId: {
      id = R.id.settingsButtonLayout;
      LinearLayout settingsButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsButtonLayout == null) {
        break missingId;
      }

      id = R.id.settingsMenuItem;
      Button settingsMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (settingsMenuItem == null) {
        break missingId;
      }

      // A layout variant that leaves out any one of these menu buttons cannot be bound here. All
      // eight are required and none is optional.
      id = R.id.showBecomeAPatron;
      Button showBecomeAPatron = ViewBindings.findChildViewById(rootView, id);
      if (showBecomeAPatron == null) {
        break missingId;
      }

      id = R.id.showChangeUsername;
      Button showChangeUsername = ViewBindings.findChildViewById(rootView, id);
      if (showChangeUsername == null) {
        break missingId;
      }

      id = R.id.showCommunity;
      Button showCommunity = ViewBindings.findChildViewById(rootView, id);
      if (showCommunity == null) {
        break missingId;
      }

      id = R.id.showHelp;
      Button showHelp = ViewBindings.findChildViewById(rootView, id);
      if (showHelp == null) {
        break missingId;
      }

      id = R.id.showInviteFriends;
      Button showInviteFriends = ViewBindings.findChildViewById(rootView, id);
      if (showInviteFriends == null) {
        break missingId;
      }

      id = R.id.showLogout;
      Button showLogout = ViewBindings.findChildViewById(rootView, id);
      if (showLogout == null) {
        break missingId;
      }

      // All eight were found. The root is cast to LinearLayout, which throws ClassCastException if
      // the layout's root element is another type.
      return new MusicboxActionbarPopupWindowBinding((LinearLayout) rootView, settingsButtonLayout,
          settingsMenuItem, showBecomeAPatron, showChangeUsername, showCommunity, showHelp,
          showInviteFriends, showLogout);
    }
    // getResourceName turns the int id back into a readable name. For example, a missing
    // showLogout with all earlier views present gives a message ending in id/showLogout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
