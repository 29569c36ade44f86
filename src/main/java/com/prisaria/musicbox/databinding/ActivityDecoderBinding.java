/*
 * Binds the QR scanning screen: a FrameLayout root holding the QRCodeReaderView and an ImageButton
 * laid over it. bind resolves doneImageButton first and qrdecoderview second, and builds the
 * object only when both exist.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.prisaria.musicbox.R;

/**
 * Binding for activity_decoder: the camera QR reader with a done button over it.
 */
public final class ActivityDecoderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton doneImageButton;

  /**
   * The QR reader view. The binding only holds the reference and does not start or stop it.
   */
  @NonNull
  public final QRCodeReaderView qrdecoderview;

  private ActivityDecoderBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton doneImageButton, @NonNull QRCodeReaderView qrdecoderview) {
    this.rootView = rootView;
    this.doneImageButton = doneImageButton;
    this.qrdecoderview = qrdecoderview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDecoderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDecoderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The root is added to it afterwards only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_decoder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDecoderBinding bind(@NonNull View rootView) {
    int id;
    // If both views are absent, the break happens at doneImageButton, so the message names that id
    // and not qrdecoderview.
    missingId: {
      id = R.id.doneImageButton;
      ImageButton doneImageButton = ViewBindings.findChildViewById(rootView, id);
      if (doneImageButton == null) {
        break missingId;
      }

      id = R.id.qrdecoderview;
      QRCodeReaderView qrdecoderview = ViewBindings.findChildViewById(rootView, id);
      if (qrdecoderview == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ActivityDecoderBinding((FrameLayout) rootView, doneImageButton, qrdecoderview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
