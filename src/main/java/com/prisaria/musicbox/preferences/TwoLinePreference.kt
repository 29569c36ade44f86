/*
 * Settings row whose title may wrap onto more than one line. On each bind, the title is colored by
 * titleColor or white, and the summary is left as the base class set it.
 */
package com.prisaria.musicbox.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceViewHolder
import com.prisaria.musicbox.R

class TwoLinePreference(ctx: Context, attrs: AttributeSet) : androidx.preference.Preference(ctx, attrs, 0) {
  /**
   * Color resource id passed to ContextCompat.getColor. It is applied even when the row is
   * disabled.
   */
  public var titleColor: Int? = null
  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)

    holder.apply {
      val title = (holder.findViewById(android.R.id.title) as TextView)
      title.isSingleLine = false
      title.setTextColor(ContextCompat.getColor(title.context, this@TwoLinePreference.titleColor ?: R.color.white))
    }
  }
}
