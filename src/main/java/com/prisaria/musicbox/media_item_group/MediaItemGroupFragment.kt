/*
 * Shows the playlist entries of one media group as a list that is set up again whenever the
 * musicbox connection changes. onCreate reads the group and its title from the fragment arguments,
 * and onCreateView inflates the binding. onViewCreated then waits for the connection LiveData
 * before it builds a new adapter, starts the cooldown timer, attaches the divider and installs the
 * toolbar. Each time the connection emits, this setup runs and ends with updateUI, which refreshes
 * the vote-count button and redraws every row on the UI thread.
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
import com.prisaria.muboCoreKit.models.MediaGroup
import com.prisaria.muboCoreKit.models.PlaylistEntry
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.MusicboxConnectionFragment
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.FragmentMediaItemGroupListBinding
import com.prisaria.musicbox.interfaces.OnMediaItemInteractionListener
import com.prisaria.musicbox.interfaces.Scrollable
import com.prisaria.musicbox.models.MuboDividerItemDecoration

/**
 * A fragment representing a list of Items.
 */
class MediaItemGroupFragment : MusicboxConnectionFragment<FragmentMediaItemGroupListBinding>(),
  Scrollable {
  /**
   * The adapter is given this group's items list itself, not a copy, so filtering in the adapter
   * changes the contents of mediaGroup.items.
   */
  lateinit var mediaGroup: MediaGroup<PlaylistEntry>
  lateinit var mediaItemGroupsRecyclerViewAdapter: MediaItemGroupRecyclerViewAdapter
  var title: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // requireArguments throws if the fragment was created without arguments. The cast is
    // unchecked, so an entry of the wrong type only fails once a row reads it as a PlaylistEntry.
    val bundle = requireArguments()
    @Suppress("UNCHECKED_CAST")
    mediaGroup = bundle.getSerializable("mediaGroup") as MediaGroup<PlaylistEntry>
    title = bundle.getString("title")
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = FragmentMediaItemGroupListBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Everything that needs a connection runs inside the observer, and the !! requires the
    // LiveData never to emit null.
    model.musicboxConnection.observe(viewLifecycleOwner) { musicboxConnection ->
      val items = mediaGroup.items
      mediaItemGroupsRecyclerViewAdapter = MediaItemGroupRecyclerViewAdapter(this, items,
          connectedActivity as OnMediaItemInteractionListener?, musicboxConnection!!)
      binding.toolbar.titleTextView.text = title
      binding.cooldownTimerView.startUpdates(requireActivity(), musicboxConnection)

      // Set the adapter
      with(binding.list) {
        layoutManager = LinearLayoutManager(this@MediaItemGroupFragment.context)
        adapter = mediaItemGroupsRecyclerViewAdapter
      }
      val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.seperator)
      val dividerItemDecoration = MuboDividerItemDecoration(drawable,
          Musicbox.pxForDp(16))
      // The observer can fire more than once for the same list, so the divider is only added when
      // the list has none; otherwise separators would pile up.
      if (binding.list.itemDecorationCount == 0) {
        binding.list.addItemDecoration(dividerItemDecoration)
      }
      val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
      (activity as? AppCompatActivity)?.apply {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
      }
      updateUI()
    }
  }

  override fun onStart() {
    super.onStart()
  }

  override fun scrollToTop() {
    binding.list.smoothScrollToPosition(0)
  }


  /**
   * This method touches views, so the work is posted to the UI thread. Nothing runs once the
   * fragment is detached, because activity is then null. The adapter is lateinit and must already
   * exist.
   */
  override fun updateUI() {
    activity?.runOnUiThread {
      showUsableVoteCount(binding.toolbar.voteCountButton)
      mediaItemGroupsRecyclerViewAdapter.notifyDataSetChanged()
    }
  }
}
