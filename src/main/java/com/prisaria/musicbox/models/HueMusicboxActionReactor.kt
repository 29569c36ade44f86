/*
 * Drives Hue lights in response to music box events. A new cooldown sets the lselect alert mode on
 * each chosen room group, and a new now-playing entry recolors each room's lights from the
 * artwork's palette. Rooms come only from setRoomIdsToAffect, and until it is called both
 * reactions do nothing. The bridge is whichever one the Hue SDK has selected. The constructor
 * connects to the given access point only if it is not already connected.
 */
package com.prisaria.musicbox.models

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.palette.graphics.Palette
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.musicbox.extension.randomItem
import com.prisaria.musicbox.extension.shuffle
import com.prisaria.musicbox.hue.HueHelper
import com.prisaria.musicbox.interfaces.MusicboxActionReactor
import com.philips.lighting.hue.sdk.PHAccessPoint
import com.philips.lighting.hue.sdk.PHHueSDK
import com.philips.lighting.model.PHBridge
import com.philips.lighting.model.PHLight
import com.philips.lighting.model.PHLightState
import kotlin.math.ceil

class HueMusicboxActionReactor(lastAccessPoint: PHAccessPoint) : MusicboxActionReactor  {

    private val phHueSDK: PHHueSDK = PHHueSDK.getInstance()
    private var roomIdsToAffect: ArrayList<String>? = null

    fun setRoomIdsToAffect(roomIds: ArrayList<String>) { roomIdsToAffect = roomIds }

    init {
        // Connect to the latest hue bridge if available
        if (!phHueSDK.isAccessPointConnected(lastAccessPoint))
            phHueSDK.connect(lastAccessPoint)

    }

    override fun musicboxDidStartNewCooldown() {
        roomIdsToAffect?.forEach { roomId ->
            val state = PHLightState()
            state.alertMode = PHLight.PHLightAlertMode.ALERT_LSELECT
            // With no selected bridge, the null check skips the update.
            bridge?.setLightStateForGroup(roomId, state)
        }
    }

    override fun musicboxDidUpdateNowPlayingEntry(playlistEntry: PlaylistEntry, artwork: Drawable) {
        changeRoomToMultiColorBasedOnArtwork(artwork)
    }

    private val bridge: PHBridge?
        get() = phHueSDK.selectedBridge


    /**
     * Builds one color per light. 40% of the slots, rounded up, get the dominant color, the rest
     * get random picks from optionalColors, and then the order is shuffled. Example: size 4 gives
     * ceil(1.6) = 2 dominant and 2 secondary slots.
     */
    fun mixDynamicColorSet(size: Int, dominantColor: Int, optionalColors: Array<Int>): Array<Int> {
        val colorSet = Array(size) { 0 }

        val percentOfDominantColor = 0.4

        val dominantColorCount = ceil(size.toDouble() * percentOfDominantColor).toInt()
        val secondaryColorCount = size - dominantColorCount

        for (i in 0 until dominantColorCount) {
            colorSet[i] = dominantColor
        }

        // With no optional colors, the secondary slots keep their initial value 0.
        if (optionalColors.count() > 0) {
            for (i in dominantColorCount until dominantColorCount + secondaryColorCount) {
                colorSet[i] = optionalColors.randomItem()!!
            }
        }

        colorSet.shuffle()

        return colorSet
    }


    fun changeRoomToMultiColorBasedOnArtwork(artwork: Drawable) {
        val bitmap = (artwork as BitmapDrawable).bitmap ?: return
        Palette.from(bitmap).maximumColorCount(5).generate { palette ->
            palette?.let {
                // Swatches are ordered by pixel population, so the most common color becomes
                // dominant and the rest become secondary.
                val sorted = palette.swatches.sortedByDescending { swatch -> swatch.population }

                // Artwork without swatches (e.g. blank or transparent) leaves the lights as they are.
                val dominantSwatch = sorted.firstOrNull() ?: return@let
                // This is empty when the palette has a single swatch.
                val secondarySwatches = sorted.subList(1, sorted.count())

                val secondaryColors = Array(secondarySwatches.count()) { 0 }
                secondarySwatches.forEachIndexed { index, swatch ->
                    val hsl = swatch.hsl
                    // Raise low saturation to at least 0.7
                    if (hsl[1] < 0.7)
                        hsl[1] = 0.7f

                    secondaryColors[index] = Color.HSVToColor(hsl)
                }

                roomIdsToAffect?.forEach { roomId ->

                    // No selected bridge (or an unknown room) leaves this room unchanged.
                    val group = HueHelper.groupForId(roomId) ?: return@forEach

                    // One color is mixed per light in the group, so the count check in
                    // changeLights passes.
                    val colors = mixDynamicColorSet(group.lightIdentifiers.count() , dominantSwatch.rgb, secondaryColors)

                    changeLights(group.lightIdentifiers, colors)
                }
            }
        }
    }

    fun changeLights(lightIdentifiers: List<String>, colors: Array<Int>) {
        // Mismatched lengths change nothing, because each light is paired with the color at the
        // same index.
        if (lightIdentifiers.count() != colors.count()) return

        for (i in lightIdentifiers.indices) {

            HueHelper.setColorForLight(lightIdentifiers[i], colors[i], 100) { }
        }
    }
}
