package com.prisaria.musicbox

import android.view.animation.Animation
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding

/*
 This custom Fragment changes the traslation Z position to bring it to front so it can also be seen
 while it is get pushed.
 */
open class ModalAnimatedFragment<T: ViewBinding> : BaseBindingFragment<T>() {
  override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
    // Only the animation resource is checked, not enter, so an exit using bottom_to_top also
    // raises Z to 100.
    if (nextAnim == R.anim.bottom_to_top) {
      ViewCompat.setTranslationZ(requireView(), 100.0f)
    } else {
      ViewCompat.setTranslationZ(requireView(), 0.0f)
    }
    return super.onCreateAnimation(transit, enter, nextAnim)
  }

}
