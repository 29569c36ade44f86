package com.prisaria.musicbox

import android.view.animation.Animation
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

/*
 This custom Fragment changes the traslation Z position to bring it to front so it can also be seen
 while it is get pushed.
 */
open class ModalAnimatedComposeFragment(): Fragment() {
  override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
    // A Z of 100 keeps the sliding view above its siblings during bottom_to_top; any other
    // animation resets it to 0.
    if (nextAnim == R.anim.bottom_to_top) {
      ViewCompat.setTranslationZ(requireView(), 100.0f)
    } else {
      ViewCompat.setTranslationZ(requireView(), 0.0f)
    }
    return super.onCreateAnimation(transit, enter, nextAnim)
  }
}
