/*
 * Keeps a fragment's view binding: binding throws NullPointerException while optionalBinding is
 * null, which holds before it is set and after onDestroyView clears it.
 */
package com.prisaria.musicbox

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseBindingFragment<T: ViewBinding>: Fragment() {
    var optionalBinding: T? = null

    var binding: T
        get() {
            return optionalBinding!!
        }
        set(value) {
            optionalBinding = value
        }

    override fun onDestroyView() {
        super.onDestroyView()

        optionalBinding = null
    }
}
