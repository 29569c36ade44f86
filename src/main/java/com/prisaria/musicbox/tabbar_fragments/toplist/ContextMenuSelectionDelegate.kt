/*
 * Callbacks the player list's context menu invokes with a row's index.
 */
package com.prisaria.musicbox.tabbar_fragments.toplist

interface ContextMenuSelectionDelegate  {
    fun startSong(position: Int)
    fun forceSong(position: Int)
    fun showSongInfo(position: Int)
    fun removeSong(position: Int)
}
