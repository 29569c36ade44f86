/*
 * Binds the activity_simple_web_view layout, which has a close button, a loading progress bar and
 * a WebView, and no nested toolbar binding. inflate creates the tree and passes it to bind. bind
 * resolves the three views by id and builds the instance only when all are found.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for activity_simple_web_view.
 */
public final class ActivitySimpleWebViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final WebView webView;

  /**
   * Private, so the only way to get an instance is through bind, which supplies non-null views.
   */
  private ActivitySimpleWebViewBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton,
      @NonNull ProgressBar loadingProgressBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.loadingProgressBar = loadingProgressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimpleWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView below attaches it only when attachToParent is true, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.activity_simple_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimpleWebViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run closeButton, loadingProgressBar, webView. The first null one exits this block,
    // leaving id on that view so the thrown message names it, such as webView when only that view
    // is absent.
    missingId: {
      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.webView;
      // The assignment casts to WebView, so a different widget under this id throws
      // ClassCastException.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Casting rootView requires the layout's root to be a LinearLayout.
      return new ActivitySimpleWebViewBinding((LinearLayout) rootView, closeButton,
          loadingProgressBar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
