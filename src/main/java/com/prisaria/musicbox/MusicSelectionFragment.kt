/*
 * Music selection screen: a toolbar button opens a popup listing music sources, and picking one
 * swaps the section fragment shown in the container below. Each time the view is created, four
 * section fragments are built and each gets a loader bound to the activity. The popup both reports
 * taps through the delegate interface and keeps the last selected source, which addInitialFragment
 * reads to choose the first section. showTab stores the new choice before swapping, so a recreated
 * view opens on it. A result with request code 12 reloads the Spotify section.
 */
package com.prisaria.musicbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.navigation.fragment.findNavController
import com.prisaria.musicbox.MusicSelectionPopupWindow.Source
import com.prisaria.musicbox.databinding.FragmentMusicSelectionOverviewBinding
import com.prisaria.musicbox.extension.pxForDp
import com.prisaria.musicbox.overview_section_fragments.AudiusOverviewSectionFragment
import com.prisaria.musicbox.overview_section_fragments.LocalMusicOverviewSectionFragment
import com.prisaria.musicbox.overview_section_fragments.SpotifyOverviewSectionFragment
import com.prisaria.musicbox.overview_section_fragments.YouTubeOverviewSectionFragment
import com.prisaria.musicbox.overview_sections_loader.AudiusOverviewSectionsLoader
import com.prisaria.musicbox.overview_sections_loader.LocalMusicOverviewSectionsLoader
import com.prisaria.musicbox.overview_sections_loader.SpotifyOverviewSectionsLoader
import com.prisaria.musicbox.overview_sections_loader.YouTubeOverviewSectionsLoader

class MusicSelectionFragment : ModalAnimatedFragment<FragmentMusicSelectionOverviewBinding>(), MusicSelectionPopupWindowDelegate {

    /**
     * Assigned in onViewCreated; touching them before that, for example from an early activity
     * result, throws UninitializedPropertyAccessException.
     */
    private lateinit var localMusicOverviewSectionFragment: LocalMusicOverviewSectionFragment
    private lateinit var spotifyMusicSelectionFragment: SpotifyOverviewSectionFragment
    private lateinit var audiusMusicSelectionFragment: AudiusOverviewSectionFragment
    private lateinit var youTubeMusicSelectionFragment: YouTubeOverviewSectionFragment

    /**
     * Created on first use, which needs an attached context; the same instance is kept, so its
     * delegate and the last selected source it reports live as long as this fragment.
     */
    private val changeSourcePopup by lazy { MusicSelectionPopupWindow(requireContext()) }

    // ------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding is a property of the base class; the rest of this fragment reads the toolbar and
        // container through it.
        binding = FragmentMusicSelectionOverviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // New section instances are built on every view creation, each given a loader constructed
        // with the hosting activity.
        localMusicOverviewSectionFragment = LocalMusicOverviewSectionFragment.newInstance()
        localMusicOverviewSectionFragment.overviewSectionsLoader = LocalMusicOverviewSectionsLoader(requireActivity())
        spotifyMusicSelectionFragment = SpotifyOverviewSectionFragment.newInstance()
        spotifyMusicSelectionFragment.overviewSectionsLoader = SpotifyOverviewSectionsLoader(requireActivity())
        audiusMusicSelectionFragment = AudiusOverviewSectionFragment.newInstance()
        audiusMusicSelectionFragment.overviewSectionsLoader = AudiusOverviewSectionsLoader(requireActivity())
        youTubeMusicSelectionFragment = YouTubeOverviewSectionFragment.newInstance()
        youTubeMusicSelectionFragment.overviewSectionsLoader = YouTubeOverviewSectionsLoader(requireActivity())

        binding.toolbar.selectSourceButton.setOnClickListener { onSelectSourceButtonTapped() }
        binding.toolbar.doneButton.setOnClickListener { findNavController().navigateUp() }
        // Must run after the four fragments above are assigned, since it places one of them in the
        // container.
        addInitialFragment()
    }

    // ------------------------------------------------------------
    // Functions
    // ------------------------------------------------------------
    private fun showPopup(context: Activity, p: Point) {
        // Inflated with no parent because the popup window, not a view group, hosts this view.
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val customView = layoutInflater.inflate(R.layout.music_selection_popup_window,null)

        // Set before showing so the button callbacks below reach this fragment.
        changeSourcePopup.delegate = this@MusicSelectionFragment

        changeSourcePopup.contentView = customView
        // Focusable lets the popup take input focus, for instance the back key.
        changeSourcePopup.isFocusable = true
        // 250dp wide, which matches the 125dp half-width subtracted in onSelectSourceButtonTapped,
        // so the popup sits centered.
        changeSourcePopup.width = 250.pxForDp(context)
        changeSourcePopup.setBackgroundDrawable(null)
        // With NO_GRAVITY, p.x and p.y are an offset from the window's top-left corner.
        changeSourcePopup.showAtLocation(customView, Gravity.NO_GRAVITY, p.x, p.y)
    }

    // ------------------------------------------------------------
    // MusicSelectionPopupWindowDelegate
    // ------------------------------------------------------------
    override fun onAppleMusicButtonTapped() {
        showTab(Source.APPLE_MUSIC)
        changeSourcePopup.dismiss()
    }

    override fun onMediathekButtonTapped() {
        showTab(Source.MEDIATHEK)
        changeSourcePopup.dismiss()
    }

    override fun onSpotifyButtonTapped() {
        showTab(Source.SPOTIFY)
        changeSourcePopup.dismiss()
    }

    override fun onAudiusButtonTapped() {
        showTab(Source.AUDIUS)
        changeSourcePopup.dismiss()
    }

    override fun onYouTubeButtonTapped() {
        showTab(Source.YOUTUBE)
        changeSourcePopup.dismiss()
    }

    // ------------------------------------------------------------
    // Functions
    // ------------------------------------------------------------
    private fun onSelectSourceButtonTapped() {
        // Centers the popup: with a fragment 1080px wide and 125dp equal to 344px, x is 196 and
        // the 688px popup spans 196 to 884 around 540.
        val x = requireView().width / 2 - 125.pxForDp(binding.toolbar.selectSourceButton.context)
        // Adds the button's pivotY to its height; with the pivot left at the default center, a
        // 48px button gives y = 72.
        val y = binding.toolbar.selectSourceButton.pivotY + binding.toolbar.selectSourceButton.height.toFloat()
        showPopup(requireActivity(), Point(x, y.toInt()))
    }

    /**
     * Shows the stored source's section with no transition and sets the toolbar text to its name.
     */
    private fun addInitialFragment() {
        // Uses this fragment's child fragment manager. Every transaction here and in showFragment uses
        // the tag "fragment". replace drops the section the child manager restores when the view is
        // created again (back from a playlist), so only the new one is shown.
        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        // A source value with none of these branches adds nothing to the transaction, leaving the
        // container empty and the button text from the layout.
        when (changeSourcePopup.getLastSelectedSource()) {
            Source.MEDIATHEK -> {
                binding.toolbar.selectSourceButton.text = getString(R.string.media_library_title)
                fragmentTransaction.replace(binding.fragmentContainer.id, localMusicOverviewSectionFragment, "fragment")
            }
            Source.SPOTIFY -> {
                binding.toolbar.selectSourceButton.text = getString(R.string.spotify)
                fragmentTransaction.replace(binding.fragmentContainer.id, spotifyMusicSelectionFragment, "fragment")
            }
            Source.AUDIUS -> {
                binding.toolbar.selectSourceButton.text = getString(R.string.audius)
                fragmentTransaction.replace(binding.fragmentContainer.id, audiusMusicSelectionFragment, "fragment")
            }
            Source.YOUTUBE -> {
                binding.toolbar.selectSourceButton.text = getString(R.string.youtube)
                fragmentTransaction.replace(binding.fragmentContainer.id, youTubeMusicSelectionFragment, "fragment")
            }
        }

        // commit is asynchronous, so the section appears on a later pass of the main thread rather
        // than before this method returns.
        fragmentTransaction.commit()
    }

    /**
     * itemId is one of the Source constants; storing it first means addInitialFragment picks it
     * the next time the view is created.
     */
    private fun showTab(itemId: Int) {
        // A value with no branch below is still stored but leaves the shown section and toolbar
        // text unchanged.
        changeSourcePopup.storeSelectedSource(itemId)

        when (itemId) {
            Source.MEDIATHEK -> {
                binding.toolbar.selectSourceButton.text = getString(R.string.media_library_title)
                showFragment(localMusicOverviewSectionFragment)
            }
            Source.SPOTIFY -> {
                binding.toolbar.selectSourceButton.text = getString(R.string.spotify)
                showFragment(spotifyMusicSelectionFragment)
            }
            Source.AUDIUS -> {
                binding.toolbar.selectSourceButton.text = getString(R.string.audius)
                showFragment(audiusMusicSelectionFragment)
            }
            Source.YOUTUBE -> {
                binding.toolbar.selectSourceButton.text = getString(R.string.youtube)
                showFragment(youTubeMusicSelectionFragment)
            }
        }
    }

    /**
     * Replacing removes whatever section is in the container, so only one section is ever shown
     * there, faded in.
     */
    private fun showFragment(fragment: Fragment) {
        val fragmentManager = childFragmentManager
        val fragmentTransaction  = fragmentManager.beginTransaction()

        // R.id.fragmentContainer is the same container id addInitialFragment reads from the
        // binding.
        fragmentTransaction.replace(R.id.fragmentContainer, fragment, "fragment")
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        fragmentTransaction.commit()
    }

    // ----------------------------------------------------------------------
    // Result handling
    // ----------------------------------------------------------------------
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes are ignored, and the Spotify section reloads whatever the result
        // code.
        super.onActivityResult(requestCode, resultCode, data)

        // 12: Spotify authentication
        if(requestCode == 12) spotifyMusicSelectionFragment.reloadData()
    }
}
