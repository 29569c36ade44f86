/*
 * Shows the connected box's playlist entries grouped by artist, album or genre, and lets the user
 * switch grouping from a popup anchored to the floating button. When the shared model emits a
 * connection, the observer stores it, wires the list and reapplies the grouping last saved on the
 * activity. Each assignment to mediaGrouping rebuilds the groups through a MediaQuery and
 * refreshes the adapter, the toolbar title and the button icon. Tapping a group navigates to the
 * single-group screen with the group and a title from its representative item. The setter needs
 * both the adapter from onCreateView and a received connection.
 */
package com.prisaria.musicbox.media_item_groups

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.enums.MediaGrouping
import com.prisaria.muboCoreKit.interfaces.MediaRepresentation
import com.prisaria.muboCoreKit.models.MediaGroup
import com.prisaria.muboCoreKit.models.MediaQuery
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.MusicboxConnectionFragment
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.FragmentMediaItemGroupsListBinding
import com.prisaria.musicbox.extension.pxForDp
import com.prisaria.musicbox.interfaces.OnMediaItemGroupInteractionListener
import com.prisaria.musicbox.interfaces.Scrollable
import com.prisaria.musicbox.models.MuboDividerItemDecoration

class MediaItemGroupsFragment : MusicboxConnectionFragment<FragmentMediaItemGroupsListBinding>(),
    OnMediaItemGroupInteractionListener<Any>, Scrollable {

    /**
     * Set to the fragment itself in onCreateView, handed to the adapter there, and cleared in
     * onDetach.
     */
    private var mListener: OnMediaItemGroupInteractionListener<*>? = null
    /**
     * Assigned only inside the connection observer, so the mediaGrouping setter throws if it runs
     * before the first emission.
     */
    lateinit var musicboxConnection: MusicboxConnection
    lateinit var mediaItemGroupsRecyclerViewAdapter : MediaItemGroupsRecyclerViewAdapter<PlaylistEntry>

    /**
     * The setter does the whole refresh and writes the backing field last; assigning the same
     * value again still rebuilds the list.
     */
    var mediaGrouping : MediaGrouping = MediaGrouping.Artist
        set(value) {
            // Saved on the activity so that the observer can restore it when the view is built
            // again.
            this.connectedActivity.lastMediaGrouping = value
            val entries = musicboxConnection.snapshot.playlistEntries.toTypedArray()
            // The hint shows only for zero entries; the list is still rebuilt, with no groups.
            binding.emptyMusicboxHintTextView.visibility = if (entries.size > 0) View.GONE else View.VISIBLE
            when (value) {
                MediaGrouping.Album ->  {
                    binding.fab.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.albums_floating_action_button_icon_white))
                    binding.toolbar.titleTextView.text = getString(R.string.tabbar_albums)
                }

                MediaGrouping.Artist ->  {
                    binding.fab.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.artists_floating_action_button_icon_white))
                    binding.toolbar.titleTextView.text = getString(R.string.tabbar_artists)
                }

                MediaGrouping.Genre ->  {
                    binding.fab.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.genres_floating_action_button_icon_white))
                    binding.toolbar.titleTextView.text = getString(R.string.tabbar_genres)
                }
                else -> {
                    // Only these three groupings have an icon and a title; any other value throws
                    // here, before the query runs and before field is written.
                    throw IllegalArgumentException("No menu item: $mediaGrouping")
                }
            }

            // The second argument is null, and the grouping is taken from groupingType, which is
            // set on the next line before groups is read.
            val mediaQuery = MediaQuery(entries as Array<MediaRepresentation>, null)
            mediaQuery.groupingType = value

            mediaItemGroupsRecyclerViewAdapter.mediaGrouping = value
            // The adapter receives a fresh copy of the groups, cast to the PlaylistEntry group
            // type it was declared with.
            mediaItemGroupsRecyclerViewAdapter.mediaGroups = mediaQuery.groups.toMutableList() as ArrayList<MediaGroup<PlaylistEntry>>

            // The whole list is replaced, so every row is rebound.
            mediaItemGroupsRecyclerViewAdapter.notifyDataSetChanged()
            field = value
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMediaItemGroupsListBinding.inflate(inflater, container, false)
        // The fragment handles group taps itself via onMediaItemGroupInteraction.
        mListener = this

        mediaItemGroupsRecyclerViewAdapter = MediaItemGroupsRecyclerViewAdapter(connectedActivity, mListener)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Apply the insets paddings to the view
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top padding is replaced, by the system bar height; left, right and bottom
            // keep their layout values, and CONSUMED keeps the insets from reaching child views.
            view.setPadding(view.paddingLeft, insets.top, view.paddingRight, view.paddingBottom)
            WindowInsetsCompat.CONSUMED
        }

        // Runs again on each new connection while the view is alive, so every step inside must
        // tolerate repetition.
        model.musicboxConnection.observe(viewLifecycleOwner,
            { musicboxConnection ->
                this.musicboxConnection = musicboxConnection
                binding.toolbar.moreImageButton.setColorFilter(ContextCompat.getColor(requireContext(), R.color.orange), PorterDuff.Mode.SRC_IN)
                binding.toolbar.cooldownTimerView.startUpdates(requireActivity(), musicboxConnection)
                binding.list.layoutManager = LinearLayoutManager(context)
                binding.list.adapter = mediaItemGroupsRecyclerViewAdapter
                // The second argument is 16 dp converted to pixels.
                var dividerItemDecoration = MuboDividerItemDecoration(ContextCompat.getDrawable(requireContext(), R.drawable.seperator), Musicbox.pxForDp(16))
                // The check adds the divider only once, so repeated emissions do not stack
                // separators.
                if (binding.list.itemDecorationCount == 0) binding.list.addItemDecoration(dividerItemDecoration)
                // This manager replaces the one assigned above; with stackFromEnd false, items
                // fill from the top.
                val layoutManager = LinearLayoutManager(context)
                layoutManager.stackFromEnd = false
                binding.list.layoutManager = layoutManager
                // Goes through the setter, which needs the connection and the adapter that were
                // set just above.
                mediaGrouping = connectedActivity.lastMediaGrouping
            }
        )

        // A new popup and a new inflated view are built on every tap.
        binding.fab.setOnClickListener { it ->
            val menuWindow = PopupWindow(activity)
            val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(R.layout.fab_media_item_grouping_popup_window, null)
            val artistsMenuItem = popupView.findViewById<Button>(R.id.artistsMenuItem)
            val albumsMenuItem = popupView.findViewById<Button>(R.id.albumsMenuItem)
            val genresMenuItem = popupView.findViewById<Button>(R.id.genresMenuItem)

            artistsMenuItem.setOnClickListener {
                this.mediaGrouping = MediaGrouping.Artist
                menuWindow.dismiss()
            }

            albumsMenuItem.setOnClickListener {
                this.mediaGrouping = MediaGrouping.Album
                menuWindow.dismiss()
            }

            genresMenuItem.setOnClickListener {
                this.mediaGrouping = MediaGrouping.Genre
                menuWindow.dismiss()
            }

            menuWindow.contentView = popupView
            menuWindow.isFocusable = true
            menuWindow.setBackgroundDrawable(null)
            // The popup is measured unconstrained to get its natural height before it is shown,
            // because the vertical offset depends on it.
            popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val measuredHeight = popupView.measuredHeight
            val anchor: View = binding.fab
            val context = requireContext()
            val xOffset = -56.pxForDp(context)
            // At density 2 with a 300 px popup, x is -112 px and the y passed on is -300 - 112 -
            // 64 = -476 px, which lifts the popup from below the button to above it.
            val yOffset = -measuredHeight - 56.pxForDp(context)
            menuWindow.showAsDropDown(anchor, xOffset, yOffset - 32.pxForDp(context), Gravity.START)
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onStart() {
        super.onStart()
        updateUI()
    }

    override fun scrollToTop() {
        binding.list.smoothScrollToPosition(0)
    }

    override fun onMediaItemGroupInteraction(mediaGroup: MediaGroup<*>) {
        // The title comes from the representative item's field that matches the current grouping,
        // and is empty for any other grouping.
        val bundle = bundleOf("mediaGroup" to mediaGroup, "title" to when (mediaGrouping) {
            MediaGrouping.Album -> mediaGroup.representativItem.albumTitle
            MediaGrouping.Artist -> mediaGroup.representativItem.artist
            MediaGrouping.Genre -> mediaGroup.representativItem.genre
            else -> ""
        })
        // Navigates by action id with the bundle built above.
        findNavController().navigate(R.id.action_mediaItemGroupsFragment_to_mediaItemGroupFragment, bundle)
    }

    override fun updateUI() {
        // Posted to the UI thread; if the fragment has no activity, nothing happens.
        activity?.runOnUiThread {
            val usableVoteCount = binding.toolbar.voteCountButton
            showUsableVoteCount(usableVoteCount)
            mediaItemGroupsRecyclerViewAdapter.notifyDataSetChanged()
        }
    }
}
