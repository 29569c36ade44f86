/*
 * Shows the client's recent votes as a modal list, with a done button that navigates up. Each time
 * the shared connection emits, the observer builds a new adapter from that connection and sets it
 * on the list. updateUI refreshes the current adapter, so it relies on at least one emission
 * having already happened.
 */
package com.prisaria.musicbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import com.prisaria.musicbox.databinding.ActivityMyLastVotesListBinding
import com.prisaria.musicbox.interfaces.OnMediaItemInteractionListener
import com.prisaria.musicbox.models.MuboDividerItemDecoration
import com.prisaria.musicbox.models.MyLastVotesActivityRecyclerViewAdapter

class MyLastVotesFragment : ModalAnimatedMusicboxConnectionFragment<ActivityMyLastVotesListBinding>() {

    private lateinit var recyclerViewAdapter: MyLastVotesActivityRecyclerViewAdapter

    // view binding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityMyLastVotesListBinding.inflate(inflater, container, false)
        // The controller is captured once here and reused by the click listener.
        val navController = findNavController()

        binding.toolbar.doneButton.setOnClickListener {
            navController.navigateUp()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission replaces the adapter and layout manager, so the list is rebuilt from the
        // latest connection rather than updated in place.
        this.model.musicboxConnection.observe(viewLifecycleOwner, Observer { muboConnection ->
            recyclerViewAdapter = MyLastVotesActivityRecyclerViewAdapter(connectedActivity, connectedActivity as OnMediaItemInteractionListener, muboConnection)

            binding.list.layoutManager = LinearLayoutManager(context)
            binding.list.adapter = recyclerViewAdapter

            val itemDecorator: ItemDecoration =
                MuboDividerItemDecoration(ContextCompat.getDrawable(requireContext(), R.drawable.seperator), Musicbox.pxForDp(8))
            // Without this guard, every further emission would add another divider, and the gaps
            // would grow.
            if (binding.list.itemDecorationCount == 0) binding.list.addItemDecoration(itemDecorator)
        })
    }

    override fun onDestroyView() {
        // Detaching the adapter cancels its header countdown; the next view gets a new adapter.
        binding.list.adapter = null
        super.onDestroyView()
    }

    /**
     * The caller may be on any thread, so the refresh is posted to the UI thread. If no connection
     * has been observed yet, the lateinit adapter throws.
     */
    override fun updateUI() {
        activity?.runOnUiThread {
            recyclerViewAdapter.updateData()
        }
    }
}
