/*
 * Lets the user edit one media store playlist by listing every track in the library, with
 * membership shown per row. Tapping a row adds the track to the playlist or removes it, and the
 * local membership list and song count change only when the scanner reports success. The full
 * track list loads asynchronously and is shown when it arrives. The toolbar delete button removes
 * the whole playlist after the user confirms.
 */
package com.prisaria.musicbox

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.prisaria.muboCoreKit.models.ConcreteMediaItem
import com.prisaria.musicbox.databinding.FragmentEditPlaylistBinding
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.models.MuboDividerItemDecoration
import com.prisaria.musicbox.models.MusicLibraryScanner
import com.prisaria.musicbox.recycle_view_adapter.OverviewSectionMediaItemsRecyclerViewAdapter

class EditPlaylistFragment : ModalAnimatedFragment<FragmentEditPlaylistBinding>() {
    /**
     * Holds the whole track library shown in the list, not just the playlist; the adapter gets
     * this same list object, so clearing and refilling it and then notifying updates the rows.
     */
    private val playlistMediaItems = mutableListOf<ConcreteMediaItem>()
    /**
     * Lazy, so requireContext is only called on first use, once the fragment is attached.
     */
    private val musicLibraryScanner by lazy { MusicLibraryScanner.with(requireContext()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEditPlaylistBinding.inflate(inflater, container, false)

        val navController = findNavController()

        binding.toolbar.doneButton.setOnClickListener {
            navController.navigateUp()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the fragment has no arguments, no list, title or delete handling is set up.
        arguments?.let { bundle ->
            val args = EditPlaylistFragmentArgs.fromBundle(bundle)

            binding.toolbar.titleTextView.text = args.playlistName

            val playlistId = args.playlistId

            // A local mutable copy of the playlist's current tracks that the tap and membership
            // lambdas below use to decide add or remove.
            val playlistTracks = musicLibraryScanner.getMusicFromPlaylist(playlistId).toMutableList()
            binding.toolbar.songCountTextView.text = getString(R.string.songs_count, playlistTracks.count())

            binding.recyclerView.layoutManager = LinearLayoutManager(activity)
            val dividerItemDecoration = MuboDividerItemDecoration(
                ContextCompat.getDrawable(Musicbox.appContext, R.drawable.seperator), Musicbox.pxForDp(16))
            binding.recyclerView.addItemDecoration(dividerItemDecoration)
            binding.recyclerView.adapter = OverviewSectionMediaItemsRecyclerViewAdapter(
                requireContext(),
                playlistMediaItems,
                onMediaItemTapped = { mediaItem ->
                    if (playlistTracks.contains(mediaItem)) {
                        // The playlist is changed first, and the local list is updated only if
                        // that call returns true, so a failed removal leaves the row still marked
                        // as added.
                        if (musicLibraryScanner.removeSongFromPlaylist(playlistId, mediaItem.id.toLong())) {
                            playlistTracks.remove(mediaItem)
                            binding.recyclerView.adapter?.notifyDataSetChanged()
                            binding.toolbar.songCountTextView.text = getString(R.string.songs_count, playlistTracks.count())
                        } else {
                            AlertDialogHelper.showCouldNotRemoveSongAlert(requireActivity())
                        }
                    } else {
                        // A null result means the add failed; any other value counts as success,
                        // and the track is then added to the local list.
                        val mediaStoreId = musicLibraryScanner.addSongToPlaylist(playlistId, mediaItem.id.toLong())
                        if (mediaStoreId != null) {
                            playlistTracks.add(mediaItem)
                            binding.recyclerView.adapter?.notifyDataSetChanged()
                            binding.toolbar.songCountTextView.text = getString(R.string.songs_count, playlistTracks.count())
                        } else {
                            AlertDialogHelper.showCouldNotAddSongAlert(requireActivity())
                        }
                    }
                },
                isMediaItemAdded = { mediaItem ->
                    playlistTracks.contains(mediaItem)
                }
            )

            // The list update and adapter refresh are posted with runOnUiThread. Once the fragment
            // is detached, activity is null and both are skipped. On error, tracks is null and nothing is
            // added.
            musicLibraryScanner.getTracks { tracks, error ->
                tracks?.let {
                    activity?.runOnUiThread {
                        playlistMediaItems.clear()
                        playlistMediaItems.addAll(it)
                        binding.recyclerView.adapter?.notifyDataSetChanged()
                    }
                }
            }

            // mutate() gives this button its own copy of the drawable state, so the orange tint
            // does not spread to other views that use the same drawable.
            binding.toolbar.deleteButton.drawable.mutate().setColorFilter(PorterDuffColorFilter(
                ContextCompat.getColor(binding.toolbar.deleteButton.context, R.color.orange), PorterDuff.Mode.SRC_IN))

            binding.toolbar.deleteButton.setOnClickListener {
                // The callback does nothing when the user cancels, and closes this screen only
                // after the playlist has been removed.
                AlertDialogHelper.showConfirmDeletePlaylistDialog(activity, args.playlistName) { confirmed ->
                    if (confirmed) {
                        if (musicLibraryScanner.removePlaylist(playlistId)) {
                            findNavController().navigateUp()
                        } else {
                            AlertDialogHelper.showCouldNotDeletePlaylistAlert(requireActivity())
                        }
                    }
                }
            }
        }
    }
}
