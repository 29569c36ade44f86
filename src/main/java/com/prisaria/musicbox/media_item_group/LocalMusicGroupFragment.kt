/*
 * Lists the items of one local media group and lets the user add a single item, or the whole
 * group, to the musicbox playlist. The group and title come from the fragment arguments in
 * onCreate. Each connection emitted by the shared model rebuilds the list adapter, and both of its
 * callbacks end in addMediaItems. That method checks the playlist limits against the connection
 * snapshot, shows a loading overlay and adds the items through the connection. When the call
 * returns, the overlay gives way to an alert or a checkmark.
 */
package com.prisaria.musicbox.media_item_group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.prisaria.muboClientKit.models.LoadingOverlay
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.enums.MusicboxState
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.models.ConcreteMediaItem
import com.prisaria.muboCoreKit.models.MediaGroup
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.MusicboxConnectionFragment
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.FragmentLocalMusicGroupListBinding
import com.prisaria.musicbox.interfaces.Scrollable
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.models.MuboDividerItemDecoration
import com.prisaria.musicbox.recycle_view_adapter.MediaItemGroupDataLoaderRecyclerViewAdapter

class LocalMusicGroupFragment :
    MusicboxConnectionFragment<FragmentLocalMusicGroupListBinding>(), Scrollable {

    /**
     * Read from the arguments in onCreate; the list rows and the add-all callback both use its
     * items.
     */
    lateinit var mediaGroup: MediaGroup<ConcreteMediaItem>
    var title: String? = null

    var recyclerViewAdapter: MediaItemGroupDataLoaderRecyclerViewAdapter? = null
    /**
     * Set by the connection observer. addMediaItems can only be reached through the adapter built
     * in that same observer, so this is assigned before it is used.
     */
    lateinit var musicboxConnection: MusicboxConnection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requireArguments().let {
            this.mediaGroup = it.getSerializable("mediaGroup") as MediaGroup<ConcreteMediaItem>
            // A missing title becomes an empty string, so the title!! in the observer does not
            // fail on it.
            this.title = it.getString("title") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLocalMusicGroupListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs for every emitted connection and replaces the adapter each time, so its callbacks
        // always use the latest connection.
        model.musicboxConnection.observe(viewLifecycleOwner, {
            this.musicboxConnection = it
            recyclerViewAdapter =
                MediaItemGroupDataLoaderRecyclerViewAdapter(
                    requireActivity(),
                    mediaGroup.items,
                    title!!,
                    mediaGroup,
                    it,
                    { mediaItem ->
                        addMediaItems(listOf(mediaItem))
                    },
                    {
                        // The add-all callback sends every item of the group in one call.
                        addMediaItems(mediaGroup.items)
                    }
                )

            binding.toolbar.titleTextView.text = title
            binding.cooldownTimerView.startUpdates(requireActivity(), it)
            binding.list.layoutManager = LinearLayoutManager(context)
            binding.list.adapter = recyclerViewAdapter
            val mDividerItemDecoration = MuboDividerItemDecoration(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.seperator
                ),
                Musicbox.pxForDp(16)
            )
            // The observer can run more than once on the same list, so the divider is added only
            // on the first pass; otherwise decorations would stack.
            if (binding.list.itemDecorationCount == 0) {
                binding.list.addItemDecoration(
                    mDividerItemDecoration
                )
            }

            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)

            (activity as? AppCompatActivity)?.let {
                it.setSupportActionBar(toolbar)
                it.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                it.supportActionBar!!.setDisplayShowTitleEnabled(false)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        updateUI()
    }

    override fun scrollToTop() {
        binding.list.smoothScrollToPosition(0)
    }

    /**
     * Posts the refresh to the UI thread, and does nothing until the first connection has built
     * the adapter.
     */
    override fun updateUI() {
        activity?.runOnUiThread {
            recyclerViewAdapter?.let {
                it.notifyDataSetChanged()
            }
        }
    }

    private fun addMediaItems(mediaItems: List<MediaItem>) {
        LoadingOverlay.showLoadingOverlay(context, getString(R.string.loading_overlay_adding_titles_message))
        // For example, with 28 entries, a limit of 30 and 3 new items, the sum is 31, which
        // exceeds 30, so canAddAll is false.
        val canAddAll =
            (musicboxConnection.snapshot.playlistEntries.size + mediaItems.size <=
                    musicboxConnection.snapshot.playlistEntriesLimit)

        // The playlist entries limit only applies while the musicbox is started
        if (
            musicboxConnection.snapshot.state == MusicboxState.started &&
            !canAddAll
        ) {
            LoadingOverlay.hideLoadingOverlay()
            AlertDialogHelper.showTitlesLimitReachedAlert(context)
            return
        }

        // This check applies in any state: 995 entries plus 6 items gives 1001, above the fixed
        // cap of 1000, so the add is refused.
        if (
            musicboxConnection.snapshot.playlistEntries.size + mediaItems.size > 1000
        ) {
            LoadingOverlay.hideLoadingOverlay()
            AlertDialogHelper.showMaxTitlesLimitReachedAlert(context)
            return
        }

        // The overlay shown at the start is hidden on every exit path: at each early return above
        // and in both branches of this callback.
        musicboxConnection.add(mediaItems) { _, error ->
            activity?.runOnUiThread {
                // On failure the list is not refreshed; the overlay is hidden, and an alert is
                // shown only if the fragment still has an activity.
                error?.let {
                    LoadingOverlay.hideLoadingOverlay()
                    activity?.let { a -> AlertDialogHelper.showCouldNotAddSongAlert(a) }
                    return@runOnUiThread
                }
                // On success the rows are redrawn after the add, and then a checkmark replaces the
                // overlay.
                recyclerViewAdapter?.notifyDataSetChanged()
                LoadingOverlay.hideLoadingOverlay()
                LoadingOverlay.showCheckmark(context, 1)
            }
        }
    }
}
