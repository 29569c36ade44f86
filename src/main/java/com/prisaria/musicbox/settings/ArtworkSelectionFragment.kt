/*
 * Lets the user pick one of 23 system artworks for the connected musicbox and sends the choice to
 * it. Each artwork image has a fixed number from 1 to 23: onViewCreated uses that number to tint
 * the artwork stored in the connection's snapshot, and onClick uses the same numbers to turn a
 * tapped image back into an artwork id. The choice goes to MusicboxConnection.updateArtwork. Its
 * callback runs on the UI thread and either shows an error dialog or leaves the screen.
 */
package com.prisaria.musicbox.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.navigation.fragment.findNavController
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.models.musicbox_artwork.MusicboxArtwork
import com.prisaria.muboCoreKit.models.musicbox_artwork.MusicboxArtworkSystem
import com.prisaria.musicbox.BaseBindingFragment
import com.prisaria.musicbox.R
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.databinding.FragmentArtworkSelectionBinding
import com.prisaria.musicbox.models.AlertDialogHelper

class ArtworkSelectionFragment : BaseBindingFragment<FragmentArtworkSelectionBinding>(), View.OnClickListener {
    /**
     * Looked up again from the host activity on each access. The cast fails if the fragment is
     * detached or hosted by an activity that is not a ConnectedActivity.
     */
    val musicboxConnection: MusicboxConnection
        get() = (activity as ConnectedActivity).musicboxConnection

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentArtworkSelectionBinding.inflate(inflater, container, false)

        val navController = this.findNavController()

        // Builds the toolbar's up behaviour from the whole navigation graph with no drawer. The
        // fallback returns false, so an up press that the controller cannot handle is reported as
        // not handled.
        val appBarConfiguration = AppBarConfiguration
            .Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        // Hooks the nested toolbar to the nav controller so its up button pops back to the
        // settings screen.
        binding.toolbar.toolbar.setupWithNavController(navController, appBarConfiguration)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.titleTextView.text = getString(R.string.settings_artwork_title)

        // Every artwork view sends its taps to this fragment's onClick. A view added to the layout
        // must be registered here and also mapped in onClick, or taps on it do nothing useful.
        binding.artwork1.setOnClickListener(this)
        binding.artwork2.setOnClickListener(this)
        binding.artwork3.setOnClickListener(this)
        binding.artwork4.setOnClickListener(this)
        binding.artwork5.setOnClickListener(this)
        binding.artwork6.setOnClickListener(this)
        binding.artwork7.setOnClickListener(this)
        binding.artwork8.setOnClickListener(this)
        binding.artwork9.setOnClickListener(this)
        binding.artwork10.setOnClickListener(this)
        binding.artwork11.setOnClickListener(this)
        binding.artwork12.setOnClickListener(this)
        binding.artwork13.setOnClickListener(this)
        binding.artwork14.setOnClickListener(this)
        binding.artwork15.setOnClickListener(this)
        binding.artwork16.setOnClickListener(this)
        binding.artwork17.setOnClickListener(this)
        binding.artwork18.setOnClickListener(this)
        binding.artwork19.setOnClickListener(this)
        binding.artwork20.setOnClickListener(this)
        binding.artwork21.setOnClickListener(this)
        binding.artwork22.setOnClickListener(this)
        binding.artwork23.setOnClickListener(this)

        // The snapshot is read once, when the view is created, so the highlight shows the state at
        // that moment. Only the selected view is tinted and no other backgrounds are reset.
        val snapshot = musicboxConnection.snapshot
        val selectedColor = ContextCompat.getColor(requireContext(), R.color.orange)

        // Highlight the currently selected system artwork
        @Suppress("KotlinConstantConditions")
        (when (val artwork = snapshot.artwork) {
            is MusicboxArtworkSystem -> when (artwork.artworkId) {
                // Only a MusicboxArtworkSystem with an id from 1 to 23 gets a tint; any other
                // artwork type or id leaves every view plain. For example, artworkId 7 colours
                // artwork7 orange.
                1 -> binding.artwork1.setBackgroundColor(selectedColor)
                2 -> binding.artwork2.setBackgroundColor(selectedColor)
                3 -> binding.artwork3.setBackgroundColor(selectedColor)
                4 -> binding.artwork4.setBackgroundColor(selectedColor)
                5 -> binding.artwork5.setBackgroundColor(selectedColor)
                6 -> binding.artwork6.setBackgroundColor(selectedColor)
                7 -> binding.artwork7.setBackgroundColor(selectedColor)
                8 -> binding.artwork8.setBackgroundColor(selectedColor)
                9 -> binding.artwork9.setBackgroundColor(selectedColor)
                10 -> binding.artwork10.setBackgroundColor(selectedColor)
                11 -> binding.artwork11.setBackgroundColor(selectedColor)
                12 -> binding.artwork12.setBackgroundColor(selectedColor)
                13 -> binding.artwork13.setBackgroundColor(selectedColor)
                14 -> binding.artwork14.setBackgroundColor(selectedColor)
                15 -> binding.artwork15.setBackgroundColor(selectedColor)
                16 -> binding.artwork16.setBackgroundColor(selectedColor)
                17 -> binding.artwork17.setBackgroundColor(selectedColor)
                18 -> binding.artwork18.setBackgroundColor(selectedColor)
                19 -> binding.artwork19.setBackgroundColor(selectedColor)
                20 -> binding.artwork20.setBackgroundColor(selectedColor)
                21 -> binding.artwork21.setBackgroundColor(selectedColor)
                22 -> binding.artwork22.setBackgroundColor(selectedColor)
                23 -> binding.artwork23.setBackgroundColor(selectedColor)
                else -> {}
            }
            else -> {}
        })
    }

    /**
     * Taps from any view that is not an ImageView are ignored. The id table below must stay in the
     * same order as the highlight table in onViewCreated, so tapping artwork7 sends id 7.
     */
    override fun onClick(v: View) {
        if (v is ImageView) {
            val artworkId = when(v) {
                binding.artwork1 -> 1
                binding.artwork2 -> 2
                binding.artwork3 -> 3
                binding.artwork4 -> 4
                binding.artwork5 -> 5
                binding.artwork6 -> 6
                binding.artwork7 -> 7
                binding.artwork8 -> 8
                binding.artwork9 -> 9
                binding.artwork10 -> 10
                binding.artwork11 -> 11
                binding.artwork12 -> 12
                binding.artwork13 -> 13
                binding.artwork14 -> 14
                binding.artwork15 -> 15
                binding.artwork16 -> 16
                binding.artwork17 -> 17
                binding.artwork18 -> 18
                binding.artwork19 -> 19
                binding.artwork20 -> 20
                binding.artwork21 -> 21
                binding.artwork22 -> 22
                binding.artwork23 -> 23
                else -> 0
            }

            // The chosen id is sent at once; there is no separate save step. Results are moved
            // onto the UI thread before any dialog or navigation work. If the fragment has no
            // activity by then, the safe call drops the result.
            musicboxConnection.updateArtwork(MusicboxArtworkSystem(artworkId) as MusicboxArtwork) { _,  error ->
                activity?.runOnUiThread {
                    if (error != null) {
                        // On failure the screen stays open so the user can pick again.
                        AlertDialogHelper.showCantChangeSettingDialog(activity as Context?)
                    }
                    else {
                        // On success the screen returns to the previous destination.
                        this.findNavController().navigateUp()
                    }
                }
            }
        }
    }
}
