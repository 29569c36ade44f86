/*
 * The click and long-click callbacks may receive a null item, while the added callback always gets
 * one.
 */
package com.prisaria.musicbox.interfaces

import com.prisaria.muboCoreKit.interfaces.MediaItem

interface OnMediaItemInteractionListener {
    fun onMediaItemClicked(mediaItem: MediaItem?)
    fun onMediaItemLongClicked(mediaItem: MediaItem?)
    fun onMediaItemAdded(mediaItem: MediaItem)
}
