/*
 * Binds one header row of the last-votes list: the LinearLayout root, reused as
 * myLastVotesHeaderLayout, and its title TextView. bind needs only the title to be found. The
 * inflate overloads produce the row and pass it to bind.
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

/**
 * Binding for activity_my_last_votes_header_row. myLastVotesHeaderLayout is the root itself.
 */
public final class ActivityMyLastVotesHeaderRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, exposed as a public field under the layout's id.
   */
  @NonNull
  public final LinearLayout myLastVotesHeaderLayout;

  @NonNull
  public final TextView title;

  private ActivityMyLastVotesHeaderRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout myLastVotesHeaderLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.myLastVotesHeaderLayout = myLastVotesHeaderLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyLastVotesHeaderRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyLastVotesHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. attachToParent true adds the row to parent below,
    // so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_my_last_votes_header_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyLastVotesHeaderRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken by casting rather than by lookup, since findChildViewById searches only beneath the
      // root. id is not set yet, and this step never breaks out.
      LinearLayout myLastVotesHeaderLayout = (LinearLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityMyLastVotesHeaderRowBinding((LinearLayout) rootView,
          myLastVotesHeaderLayout, title);
    }
    // Only R.id.title can be missing, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
