/*
 * Section header whose title is always white and whose summary is always gray, whatever its
 * enabled state. The colors are reapplied on every bind.
 */
package com.prisaria.musicbox.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceViewHolder
import com.prisaria.musicbox.R

/**
 * Passing 0 as defStyleAttr means no theme style attribute supplies defaults, so only the XML
 * attributes apply.
 */
class PreferenceCategory(ctx: Context, attrs: AttributeSet) : androidx.preference.PreferenceCategory(ctx, attrs, 0) {
  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)

    holder.apply {
      val title = (holder.findViewById(android.R.id.title) as TextView)
      val summary = (holder.findViewById(android.R.id.summary) as TextView)
      title.setTextColor(ContextCompat.getColor(title.context, R.color.white))
      summary.setTextColor(ContextCompat.getColor(summary.context, R.color.gray))
    }
  }
}
