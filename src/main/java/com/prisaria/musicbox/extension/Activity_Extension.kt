/*
 * Adds an Activity helper that hides the on-screen keyboard for the focused view.
 */
package com.prisaria.musicbox.extension

import android.app.Activity
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

fun Activity.hideSoftKeyboard() {
    // Without a focused view there is no window token, so nothing happens.
    if (currentFocus != null) {
        val imm = ContextCompat.getSystemService(this, InputMethodManager::class.java)!!
        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }
}
