/*
 * Shows the tracks passed in as navigation arguments as a list of groups (by artist, album or
 * genre) and opens a group's detail screen when one is tapped. onCreateView inflates the binding
 * and builds the adapter with this fragment as its listener. onViewCreated wires the list, reads
 * the tracks, then assigns mediaGrouping from the activity's last choice. The mediaGrouping setter
 * regroups the tracks, updates the floating button icon and toolbar title, refreshes the adapter
 * and stores the choice back on the activity. The floating button opens a popup whose three
 * buttons assign mediaGrouping again, so tracks and the adapter must exist before any assignment.
 */
package com.prisaria.musicbox.media_item_groups

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.prisaria.muboCoreKit.enums.MediaGrouping
import com.prisaria.muboCoreKit.models.ConcreteMediaItem
import com.prisaria.muboCoreKit.models.MediaGroup
import com.prisaria.muboCoreKit.models.MediaQuery
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.MusicboxConnectionFragment
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.FragmentLocalMusicGroupsListBinding
import com.prisaria.musicbox.extension.pxForDp
import com.prisaria.musicbox.interfaces.OnMediaItemGroupInteractionListener
import com.prisaria.musicbox.interfaces.Scrollable
import com.prisaria.musicbox.models.MuboDividerItemDecoration

/**
 * A fragment representing a list of Items.
 */
class LocalMusicGroupsFragment : MusicboxConnectionFragment<FragmentLocalMusicGroupsListBinding>(), OnMediaItemGroupInteractionListener<Any>, Scrollable {

    /**
     * Provide the collection of [ConcreteMediaItem]'s of which the [MediaGroup]'s will be generated.
     */
    var tracks: Array<ConcreteMediaItem> = emptyArray()

    /**
     * Set to this fragment in onCreateView and cleared in onDetach; the adapter gets the value
     * held at the moment it is built.
     */
    private var mListener: OnMediaItemGroupInteractionListener<*>? = null

    /**
     * The current grouping type.
     */
    var mediaGrouping: MediaGrouping = MediaGrouping.Artist
        set(newValue) {
            // Show the hint, if there are no media items
            binding.emptyMusicboxHintTextView.visibility = if (tracks.count() == 0) View.VISIBLE else View.GONE

            // An unsupported grouping throws here, after the hint visibility is updated but before
            // the adapter, the activity's stored grouping or the backing field change.
            when (newValue) {
                MediaGrouping.Album -> {
                    binding.fab.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.albums_floating_action_button_icon_white))
                    binding.toolbar.titleTextView.text = getString(R.string.tabbar_albums)
                }
                MediaGrouping.Artist -> {
                    binding.fab.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.artists_floating_action_button_icon_white))
                    binding.toolbar.titleTextView.text = getString(R.string.tabbar_artists)
                }
                MediaGrouping.Genre -> {
                    binding.fab.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.genres_floating_action_button_icon_white))
                    binding.toolbar.titleTextView.text = getString(R.string.tabbar_genres)
                }
                else -> {
                    throw IllegalArgumentException("No menu item: $newValue")
                }
            }

            // groups is read only after groupingType is set, so the adapter receives groups built
            // for newValue from the current tracks; an empty tracks array leaves the hint shown
            // above visible.
            val mediaQuery = MediaQuery(tracks, null)
            mediaQuery.groupingType = newValue
            mediaItemGroupsRecyclerViewAdapter.mediaGrouping = newValue
            // The Kotlin standard library's toMutableList returns an ArrayList, which is what this
            // cast expects.
            mediaItemGroupsRecyclerViewAdapter.mediaGroups = mediaQuery.groups.toMutableList() as ArrayList<MediaGroup<ConcreteMediaItem>>
            // A whole-list refresh, since the number and order of groups can change completely
            // between groupings.
            mediaItemGroupsRecyclerViewAdapter.notifyDataSetChanged()

            // Stored on the activity so the next onViewCreated restores the same grouping.
            connectedActivity.lastMediaGrouping = newValue

            // Written last, so the backing field only holds a grouping whose UI update completed.
            field = newValue
        }

    /**
     * Created in onCreateView; assigning mediaGrouping before that throws
     * UninitializedPropertyAccessException because the setter uses this adapter.
     */
    lateinit var mediaItemGroupsRecyclerViewAdapter: MediaItemGroupsRecyclerViewAdapter<ConcreteMediaItem>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The setter, the click handlers and updateUI all read binding, so it must be assigned
        // before any of them runs.
        binding = FragmentLocalMusicGroupsListBinding.inflate(inflater, container, false)

        mListener = this

        // Set the adapter
        mediaItemGroupsRecyclerViewAdapter = MediaItemGroupsRecyclerViewAdapter(connectedActivity, mListener)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding.list) {
            layoutManager = LinearLayoutManager(context)
            adapter = mediaItemGroupsRecyclerViewAdapter
        }

        // Add decoration to list
        binding.list.addItemDecoration(MuboDividerItemDecoration(ContextCompat.getDrawable(requireContext(), R.drawable.seperator), Musicbox.pxForDp(16)))

        // Lay out the list starting from the top
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.stackFromEnd = false
        // This replaces the layout manager set in the block above; with stackFromEnd false the
        // first group appears at the top.
        binding.list.layoutManager = linearLayoutManager


        // Load the parameters
        tracks = LocalMusicGroupsFragmentArgs.fromBundle(requireArguments()).tracks

        // Set the last selected grouping type
        mediaGrouping = connectedActivity.lastMediaGrouping

        // Set the toolbar
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        (activity as? AppCompatActivity)?.let {
            it.setSupportActionBar(toolbar)
            // The !! holds because setSupportActionBar has just installed the toolbar as the
            // action bar.
            it.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            it.supportActionBar!!.setDisplayShowTitleEnabled(false)
        }

        // Each tap builds and inflates a new popup, so no popup state carries over between taps.
        binding.fab.setOnClickListener {

            val popUpWindow = PopupWindow(activity)

            val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with a null parent, so it has no layout params and is measured by hand
            // below to learn its height.
            val popUpWindowView = inflater.inflate(R.layout.fab_media_item_grouping_popup_window, null)


            val artistsMenuItem = popUpWindowView.findViewById<Button>(R.id.artistsMenuItem)
            val albumsMenuItem = popUpWindowView.findViewById<Button>(R.id.albumsMenuItem)
            val genresMenuItem = popUpWindowView.findViewById<Button>(R.id.genresMenuItem)

            artistsMenuItem.setOnClickListener {
                // Change the grouping type
                mediaGrouping  = MediaGrouping.Artist
                popUpWindow.dismiss()
            }
            albumsMenuItem.setOnClickListener {
                // Change the grouping type
                mediaGrouping  = MediaGrouping.Album
                popUpWindow.dismiss()
            }
            genresMenuItem.setOnClickListener {
                // Change the grouping type
                mediaGrouping  = MediaGrouping.Genre
                popUpWindow.dismiss()
            }

            // Set pop up window.
            popUpWindow.setContentView(popUpWindowView)
            // Focusable so the popup takes input focus while it is shown.
            popUpWindow.isFocusable = true
            popUpWindow.setBackgroundDrawable(null)

            // Calculate the popup windows position
            popUpWindowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val viewHeight = popUpWindowView.measuredHeight
            // The offsets shift the popup left and up from the button's bottom edge by its own
            // height plus two fixed amounts; for example, if 56.pxForDp gives 112, 32.pxForDp
            // gives 64 and the popup measures 200px, the x offset is -112 and the y offset is
            // -200-112-64 = -376.
            popUpWindow.showAsDropDown(binding.fab, -56.pxForDp(requireContext()), (-viewHeight).minus(56.pxForDp(requireContext())).minus(32.pxForDp(requireContext())), Gravity.START)
        }

    }

    override fun onDetach() {
        super.onDetach()
        // Cleared here, but the adapter keeps the reference it was given in onCreateView.
        mListener = null
    }

    override fun onStart() {
        super.onStart()
        // Refreshes the list each time the fragment becomes visible again.
        updateUI()
    }

    /**
     * Scroll to the top of the list.
     */
    override fun scrollToTop() {
        binding.list.smoothScrollToPosition(0)
    }

    override fun onMediaItemGroupInteraction(mediaGroup: MediaGroup<*>) {

        // Navigate to the chosen MediaItemGroup's details
        val bundle = Bundle()
        // Passed under the key "mediaGroup"; the detail screen must read the same key.
        bundle.putSerializable("mediaGroup", mediaGroup)

        // Get the title
        var title: String? = ""
        // The title comes from the group's representative item in the field that matches the
        // current grouping; if no branch matches, it stays an empty string.
        when (mediaGrouping) {
            MediaGrouping.Album -> {
                title = mediaGroup.representativItem.albumTitle
            }
            MediaGrouping.Artist -> {
                title = mediaGroup.representativItem.artist
            }
            MediaGrouping.Genre -> {
                title = mediaGroup.representativItem.genre
            }
            else -> {}
        }
        bundle.putString("title", title)


        // The bundle built here is passed directly with the action id, because the generated
        // direction for this action carries no arguments.
        findNavController().navigate(
            R.id.action_localMusicGroupsFragment_to_localMusicGroupFragment,
            bundle
        )
    }

    override fun updateUI() {
        // Reload views

        activity?.runOnUiThread {
            // Posted to the UI thread; if the fragment has no activity, nothing is refreshed.
            mediaItemGroupsRecyclerViewAdapter.notifyDataSetChanged()
        }
    }


}
