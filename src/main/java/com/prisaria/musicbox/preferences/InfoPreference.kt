/*
 * Settings row whose title comes from the titleText property and is shown in a custom title view.
 */
package com.prisaria.musicbox.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.prisaria.musicbox.R

class InfoPreference(ctx: Context, attrs: AttributeSet) : androidx.preference.Preference(ctx, attrs) {
  private var titleTextView: TextView? = null

  /**
   * Stored so that a value set before binding is applied in onBindViewHolder. After binding, the
   * setter also updates the view directly.
   */
  var titleText: String = ""
    set(value) {
      this.titleTextView?.setText(value)
      field = value
    }

  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)

    this.titleTextView = holder.findViewById(R.id.titleTextView) as TextView
    this.titleTextView?.setText(this.titleText)
  }
}
