/*
 * Settings row that shows an artwork image beside a title, and tints the title white or
 * disabled-white according to the row's enabled state. A drawable set before the row is bound is
 * kept and applied at bind time. A drawable set afterwards goes straight to the bound image view.
 */
package com.prisaria.musicbox.preferences

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceViewHolder
import com.prisaria.musicbox.R

class ArtworkSelectionPreference(ctx: Context, attrs: AttributeSet) : androidx.preference.Preference(ctx, attrs) {
  private var imageView: ImageView? = null
  /**
   * Kept so that a drawable set before binding survives until onBindViewHolder applies it.
   */
  private var drawable: Drawable? = null

  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)

    this.imageView = holder.findViewById(R.id.artworkIcon) as ImageView
    this.drawable?.apply { this@ArtworkSelectionPreference.imageView?.setImageDrawable(this) }
    (holder.findViewById(android.R.id.title) as TextView).apply {
      if (this@ArtworkSelectionPreference.isEnabled) {
        setTextColor(ContextCompat.getColor(this.context, R.color.white))
      } else {
        setTextColor(ContextCompat.getColor(this.context, R.color.whiteDisabled))
      }
    }
  }

  fun setDrawable(drawable: Drawable?) {
    this.drawable = drawable
    this.imageView?.setImageDrawable(this.drawable)
  }
}
