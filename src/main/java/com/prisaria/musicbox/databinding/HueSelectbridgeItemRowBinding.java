/*
 * Wraps one inflated list-row layout and gives typed references to its two text views, so callers
 * avoid repeated lookups. Either inflate method reads the layout and passes it to bind, which
 * finds each child by id, stops with an exception if one is absent, and builds the instance;
 * getRoot returns the outer LinearLayout.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

public final class HueSelectbridgeItemRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bridgeIp;

  @NonNull
  public final TextView bridgeMac;

  private HueSelectbridgeItemRowBinding(@NonNull LinearLayout rootView, @NonNull TextView bridgeIp,
      @NonNull TextView bridgeMac) {
    this.rootView = rootView;
    this.bridgeIp = bridgeIp;
    this.bridgeMac = bridgeMac;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HueSelectbridgeItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HueSelectbridgeItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a non-null parent only supplies layout params. The add
    // happens below, which requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.hue_selectbridge_item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HueSelectbridgeItemRowBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so a break reports the view that was absent. For example,
    // with bridge_ip found and bridge_mac absent, the message ends with the resource name of
    // bridge_mac.
    int id;
    missingId: {
      id = R.id.bridge_ip;
      TextView bridgeIp = ViewBindings.findChildViewById(rootView, id);
      if (bridgeIp == null) {
        break missingId;
      }

      id = R.id.bridge_mac;
      TextView bridgeMac = ViewBindings.findChildViewById(rootView, id);
      if (bridgeMac == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new HueSelectbridgeItemRowBinding((LinearLayout) rootView, bridgeIp, bridgeMac);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
