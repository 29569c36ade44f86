/*
 * Checkbox setting row that recolors its title, summary and box each time it is bound. When
 * enabled, the title is white and the summary gray; otherwise both are disabled-white.
 */
package com.prisaria.musicbox.preferences

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceViewHolder
import com.prisaria.musicbox.R

class CheckBoxPreference(ctx: Context, attrs: AttributeSet) : androidx.preference.CheckBoxPreference(ctx, attrs) {
  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)

    holder.apply {
      val title = (holder.findViewById(android.R.id.title) as TextView)
      val summary = (holder.findViewById(android.R.id.summary) as TextView)
      val checkBox = (holder.findViewById(android.R.id.checkbox) as AppCompatCheckBox)
      if (this@CheckBoxPreference.isEnabled) {
        title.setTextColor(ContextCompat.getColor(title.context, R.color.white))
        summary.setTextColor(ContextCompat.getColor(summary.context, R.color.gray))
      } else {
        title.setTextColor(ContextCompat.getColor(title.context, R.color.whiteDisabled))
        summary.setTextColor(ContextCompat.getColor(summary.context, R.color.whiteDisabled))
      }

      // The state list is matched top to bottom and the first match wins. The negated
      // state_enabled entry matches a disabled box and gives gray, and the enabled entry gives
      // orange. The tint is rebuilt on every bind, so the box shows gray while disabled and orange
      // while enabled.
      checkBox.buttonTintList = ColorStateList(
        arrayOf(
          intArrayOf(-android.R.attr.state_enabled),
          intArrayOf(android.R.attr.state_enabled)
        ),
        intArrayOf(
          ContextCompat.getColor(checkBox.context, R.color.gray),
          ContextCompat.getColor(checkBox.context, R.color.orange)
        )
      )
    }
  }
}
