/*
 * Holds one shared composable lambda that draws a half-dp gray rule across the full width. It is
 * typed as a LazyItemScope extension, so it can be passed directly wherever a lazy list expects
 * item content.
 */
package com.prisaria.musicbox.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.prisaria.musicbox.R

/**
 * Internal, so the divider can be used only inside this module.
 */
internal object AlertViewDividers {
  // Thin full-width separator used as a list item in the alert view
  val listDivider: @Composable LazyItemScope.() -> Unit = {
    Divider(
      modifier = Modifier.fillMaxWidth().height(0.5.dp),
      color = colorResource(id = R.color.gray),
    )
  }
}
