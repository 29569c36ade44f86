/*
 * Lets a host ask a screen to scroll back to its top.
 */
package com.prisaria.musicbox.interfaces

interface Scrollable {
    fun scrollToTop()
}
