/*
 * Binds R.layout.fragment_show_magic_link to a share Button and a nested TitleToolbarBinding under
 * a LinearLayout root. bind looks up both views and either returns the binding or throws an error
 * naming the first absent id.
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

/**
 * Binding for fragment_show_magic_link.
 */
public final class FragmentShowMagicLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final TitleToolbarBinding toolbar;

  private FragmentShowMagicLinkBinding(@NonNull LinearLayout rootView, @NonNull Button shareButton,
      @NonNull TitleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.shareButton = shareButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowMagicLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowMagicLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the result is the layout root; with attachToParent true, parent must
    // be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_show_magic_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowMagicLinkBinding bind(@NonNull View rootView) {
    int id;
    // shareButton is checked first, so if both views are missing, only shareButton is reported.
    missingId: {
      id = R.id.shareButton;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      TitleToolbarBinding binding_toolbar = TitleToolbarBinding.bind(toolbar);

      // The root is cast only after both lookups succeed; a root of any other type throws
      // ClassCastException here.
      return new FragmentShowMagicLinkBinding((LinearLayout) rootView, shareButton,
          binding_toolbar);
    }
    // id holds whichever lookup broke out of the block, and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
