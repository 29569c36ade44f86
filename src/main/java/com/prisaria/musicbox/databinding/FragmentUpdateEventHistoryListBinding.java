/*
 * Binds R.layout.fragment_update_event_history_list under a LinearLayout root: a chat EditText, a
 * send Button, the LinearLayout around the message controls, a RecyclerView named list, and a
 * nested MainToolbarBinding. Creation always goes through bind, which checks the five ids in order
 * and throws on the first absent one, so every field of a returned instance refers to a view found
 * in this tree.
 */
package com.prisaria.musicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisaria.musicbox.R;

/**
 * Binding for fragment_update_event_history_list.
 */
public final class FragmentUpdateEventHistoryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText chatEditText;

  /**
   * The RecyclerView from the layout; this binding configures nothing on it.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final Button sendChatButton;

  @NonNull
  public final LinearLayout sendMessageLayout;

  @NonNull
  public final MainToolbarBinding toolbar;

  private FragmentUpdateEventHistoryListBinding(@NonNull LinearLayout rootView,
      @NonNull EditText chatEditText, @NonNull RecyclerView list, @NonNull Button sendChatButton,
      @NonNull LinearLayout sendMessageLayout, @NonNull MainToolbarBinding toolbar) {
    this.rootView = rootView;
    this.chatEditText = chatEditText;
    this.list = list;
    this.sendChatButton = sendChatButton;
    this.sendMessageLayout = sendMessageLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateEventHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateEventHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams; attaching happens below and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_update_event_history_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateEventHistoryListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // chatEditText is checked first and the toolbar last. For example, a layout lacking both
      // list and sendChatButton reports only R.id.list.
      id = R.id.chatEditText;
      EditText chatEditText = ViewBindings.findChildViewById(rootView, id);
      if (chatEditText == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.sendChatButton;
      Button sendChatButton = ViewBindings.findChildViewById(rootView, id);
      if (sendChatButton == null) {
        break missingId;
      }

      id = R.id.sendMessageLayout;
      LinearLayout sendMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Binds the toolbar's own subtree only after the four direct views are found, and stores
      // that binding in place of the view.
      MainToolbarBinding binding_toolbar = MainToolbarBinding.bind(toolbar);

      // A root that is not a LinearLayout throws ClassCastException here, after all lookups have
      // succeeded.
      return new FragmentUpdateEventHistoryListBinding((LinearLayout) rootView, chatEditText, list,
          sendChatButton, sendMessageLayout, binding_toolbar);
    }
    // id still holds the failed lookup, which becomes a readable resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
