/*
 * Receives a callback for an interaction with a MediaGroup of any element type.
 */
package com.prisaria.musicbox.interfaces

import com.prisaria.muboCoreKit.models.MediaGroup

interface OnMediaItemGroupInteractionListener<T> {
    fun onMediaItemGroupInteraction(mediaGroup: MediaGroup<*>)
}
