package com.prisaria.musicbox

import android.view.animation.Animation
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding

/*
 This custom Fragment changes the traslation Z position to bring it to front so it can also be seen
 while it is get pushed.
 */
abstract class ModalAnimatedMusicboxConnectionFragment<T: ViewBinding> : MusicboxConnectionFragment<T>() {
  /**
   * requireView throws if this fragment has no view. Z goes back to 0 for every other animation,
   * so the view doesn't stay raised.
   */
  override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
    if (nextAnim == R.anim.bottom_to_top) {
      ViewCompat.setTranslationZ(requireView(), 100.0f)
    } else {
      ViewCompat.setTranslationZ(requireView(), 0.0f)
    }
    return super.onCreateAnimation(transit, enter, nextAnim)
  }
}
