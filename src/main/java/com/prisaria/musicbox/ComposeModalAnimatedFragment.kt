/*
 * When the bottom_to_top animation runs, this raises the fragment's view to a translation Z of 100
 * so it draws above other views; any other animation resets it to 0. The animation itself is left
 * to the superclass.
 */
package com.prisaria.musicbox

import android.view.animation.Animation
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

open class ComposeModalAnimatedFragment : Fragment() {

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        ViewCompat.setTranslationZ(
            requireView(),
            if (nextAnim == R.anim.bottom_to_top) 100f else 0f
        )
        return super.onCreateAnimation(transit, enter, nextAnim)
    }
}
