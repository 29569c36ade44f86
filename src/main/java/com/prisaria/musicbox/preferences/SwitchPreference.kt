/*
 * Toggle setting row that colors its text on each bind. When enabled, the title is white and the
 * summary gray; when disabled, both are disabled-white. The switch widget keeps its default tint.
 */
package com.prisaria.musicbox.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceViewHolder
import com.prisaria.musicbox.R

class SwitchPreference(ctx: Context, attrs: AttributeSet) : androidx.preference.SwitchPreference(ctx, attrs) {
  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)

    holder.apply {
      val title = (holder.findViewById(android.R.id.title) as TextView)
      val summary = (holder.findViewById(android.R.id.summary) as TextView)
      // Title and summary are cast without a null check, so the row layout must provide both
      // android.R.id.title and android.R.id.summary.
      if (this@SwitchPreference.isEnabled) {
        title.setTextColor(ContextCompat.getColor(title.context, R.color.white))
        summary.setTextColor(ContextCompat.getColor(summary.context, R.color.gray))
      } else {
        title.setTextColor(ContextCompat.getColor(title.context, R.color.whiteDisabled))
        summary.setTextColor(ContextCompat.getColor(summary.context, R.color.whiteDisabled))
      }
    }
  }
}
