/*
 * General settings row that colors its title and summary on each bind. The caller can choose an
 * optional title color.
 */
package com.prisaria.musicbox.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceViewHolder
import com.prisaria.musicbox.R

class Preference(ctx: Context, attrs: AttributeSet) : androidx.preference.Preference(ctx, attrs) {
  /**
   * This is a color resource id, not a color value, because it is passed to
   * ContextCompat.getColor. Null falls back to white, and the value is ignored while the row is
   * disabled.
   */
  public var titleColor: Int? = null
  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)

    holder.apply {
      val title = (holder.findViewById(android.R.id.title) as TextView)
      val summary = (holder.findViewById(android.R.id.summary) as TextView)
      if (this@Preference.isEnabled) {
        title.setTextColor(ContextCompat.getColor(title.context, this@Preference.titleColor ?: R.color.white))
        summary.setTextColor(ContextCompat.getColor(summary.context, R.color.gray))
      } else {
        title.setTextColor(ContextCompat.getColor(title.context, R.color.whiteDisabled))
        summary.setTextColor(ContextCompat.getColor(summary.context, R.color.whiteDisabled))
      }
    }
  }
}
