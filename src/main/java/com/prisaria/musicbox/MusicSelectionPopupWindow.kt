/*
 * Shows a popup of source buttons in which the stored source appears disabled and grey while the
 * others stay enabled and white. Each showAtLocation first shows the window, then setupButtons
 * tints the buttons, marks the stored source through showSourceAsSelected and wires taps to the
 * delegate. storeSelectedSource only writes the preference, so the marked button changes on the
 * next show, not while the popup is open. Musicbox.appContext must be set before construction, and
 * contentView must contain the four button ids.
 */
package com.prisaria.musicbox

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.Button
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

class MusicSelectionPopupWindow(val context: Context) : PopupWindow(context) {
    /**
     * Integer codes stored under SELECTED_SOURCE_KEY and matched in showSourceAsSelected.
     */
    object Source {
        const val MEDIATHEK = 0
        const val SPOTIFY = 1
        const val AUDIUS = 3
        const val YOUTUBE = 4
        const val APPLE_MUSIC = 5
    }

    companion object {
        private const val SELECTED_SOURCE_PREFS = "SELECTED_SOURCE_PREFS"
        private const val SELECTED_SOURCE_KEY = "SELECTED_SOURCE_KEY"
    }

    /**
     * Read when the popup is constructed, so building it before Musicbox.onCreate has set
     * appContext throws for the uninitialized lateinit property.
     */
    private var sharedPref = Musicbox.appContext.getSharedPreferences(SELECTED_SOURCE_PREFS, Context.MODE_PRIVATE)

    /**
     * While null, taps do nothing because each listener uses a safe call.
     */
    var delegate: MusicSelectionPopupWindowDelegate? = null

    /**
     * Looked up again on every call, so contentView must already hold this id.
     */
    private fun getMediathekButton(): Button = contentView.findViewById(R.id.mediathekButton)
    private fun getSpotifyButton(): Button = contentView.findViewById(R.id.spotifyButton)
    private fun getAudiusButton(): Button = contentView.findViewById(R.id.audiusButton)
    private fun getYouTubeButton(): Button = contentView.findViewById(R.id.youTubeButton)

    /**
     * Falls back to Source.MEDIATHEK when nothing is stored, so a first show greys the Mediathek
     * button.
     */
    fun getLastSelectedSource(): Int = sharedPref.getInt(SELECTED_SOURCE_KEY, Source.MEDIATHEK)

    /**
     * setupButtons runs after every show, so listeners and marking are applied again each time
     * from the value stored at that moment.
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)

        setupButtons()
    }

    private fun setupButtons() {
        // ColorStateList takes the first matching state set, so enabled buttons get white and
        // disabled ones, matched by the negated attribute, get grey; states and colors pair up by
        // index.
        val states  = arrayOf(
            intArrayOf(android.R.attr.state_enabled), // enabled
            intArrayOf(-android.R.attr.state_enabled), // disabled
        )

        val colors = intArrayOf(
            ContextCompat.getColor(context, R.color.white),
            ContextCompat.getColor(context, R.color.gray)

        )

        val myList = ColorStateList(states, colors)

        getMediathekButton().setTextColor(myList)
        getSpotifyButton().setTextColor(myList)
        getAudiusButton().setTextColor(myList)
        getYouTubeButton().setTextColor(myList)

        showSourceAsSelected(getLastSelectedSource())

        // setOnClickListener replaces the listener from an earlier show, so repeated shows do not
        // stack handlers.
        getMediathekButton().setOnClickListener {
            delegate?.onMediathekButtonTapped()
        }

        getSpotifyButton().setOnClickListener {
            delegate?.onSpotifyButtonTapped()
        }

        getAudiusButton().setOnClickListener {
            delegate?.onAudiusButtonTapped()
        }

        getYouTubeButton().setOnClickListener {
            delegate?.onYouTubeButtonTapped()
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * getLastSelectedSource sees the new value immediately.
     */
    fun storeSelectedSource(selectedSource: Int) {
        with (sharedPref.edit()) {
            putInt(SELECTED_SOURCE_KEY, selectedSource)
            apply()
        }
    }

    private fun showSourceAsSelected(source: Int) {
        // Every button is reset first so the one marked on an earlier show becomes enabled again
        // when the selection changes.
        getMediathekButton().isEnabled = true
        getSpotifyButton().isEnabled = true
        getAudiusButton().isEnabled = true
        getYouTubeButton().isEnabled = true

        // Index 2 is the end drawable and each button needs one; mutate() gives this button its
        // own drawable state so the filter does not tint other users of the same resource.
        val  mediathekButtonDrawable     = getMediathekButton().getCompoundDrawablesRelative()[2].mutate()
        val  spotifyButtonDrawable       = getSpotifyButton().getCompoundDrawablesRelative()[2].mutate()
        val  audiusButtonDrawable       = getAudiusButton().getCompoundDrawablesRelative()[2].mutate()
        val  youtubeButtonDrawable = getYouTubeButton().getCompoundDrawablesRelative()[2].mutate()

        // SRC_IN recolours the icon's opaque pixels and keeps its shape; white here undoes grey
        // left from an earlier show.
        mediathekButtonDrawable.setColorFilter(
          PorterDuffColorFilter(
            ContextCompat.getColor(getMediathekButton().context, R.color.white),
            PorterDuff.Mode.SRC_IN
          )
        )

        spotifyButtonDrawable.setColorFilter(
          PorterDuffColorFilter(
            ContextCompat.getColor(getSpotifyButton().context, R.color.white),
            PorterDuff.Mode.SRC_IN
          )
        )

        audiusButtonDrawable.setColorFilter(
          PorterDuffColorFilter(
            ContextCompat.getColor(getAudiusButton().context, R.color.white),
            PorterDuff.Mode.SRC_IN
          )
        )

        youtubeButtonDrawable.setColorFilter(
          PorterDuffColorFilter(
            ContextCompat.getColor(getYouTubeButton().context, R.color.white),
            PorterDuff.Mode.SRC_IN
          )
        )

        // Only the matched button is disabled and greyed, and a value matching no button branch
        // leaves all four white; for example a stored 1 greys Spotify while the other three stay
        // white.
        when (source) {
            Source.MEDIATHEK -> {
                getMediathekButton().isEnabled = false
                mediathekButtonDrawable.setColorFilter(
                  PorterDuffColorFilter(
                    ContextCompat.getColor(getMediathekButton().context, R.color.gray),
                    PorterDuff.Mode.SRC_IN
                  )
                )
            }

            Source.SPOTIFY -> {
                getSpotifyButton().isEnabled = false

                spotifyButtonDrawable.setColorFilter(
                  PorterDuffColorFilter(
                    ContextCompat.getColor(getSpotifyButton().context, R.color.gray),
                    PorterDuff.Mode.SRC_IN
                  )
                )
            }

            Source.AUDIUS -> {
                getAudiusButton().isEnabled = false

                audiusButtonDrawable.setColorFilter(
                  PorterDuffColorFilter(
                    ContextCompat.getColor(getAudiusButton().context, R.color.gray),
                    PorterDuff.Mode.SRC_IN
                  )
                )
            }

            Source.YOUTUBE -> {
                getYouTubeButton().isEnabled = false

                youtubeButtonDrawable.setColorFilter(
                  PorterDuffColorFilter(
                    ContextCompat.getColor(getYouTubeButton().context, R.color.gray),
                    PorterDuff.Mode.SRC_IN
                  )
                )
            }

            Source.APPLE_MUSIC -> {
            }
        }
    }
}
