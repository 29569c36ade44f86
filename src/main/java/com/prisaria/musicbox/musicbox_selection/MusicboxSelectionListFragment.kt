/*
 * Shows the musicboxes in range as a list with dividers and reports taps to the activity-scoped
 * StartActivityViewModel. onCreateView inflates the binding, and onViewCreated then builds the
 * adapter with two callbacks, attaches the divider and the adapter, and observes
 * musicboxesInRange. Each emission passes both halves of the pair to the adapter. A row tap posts
 * its descriptor to selectedMusicboxDescriptor, and an info tap navigates by action ID.
 */
package com.prisaria.musicbox.musicbox_selection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.prisaria.musicbox.BaseBindingFragment
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.activities.StartActivityViewModel
import com.prisaria.musicbox.databinding.FragmentMusicboxSelectionListBinding
import com.prisaria.musicbox.models.MuboDividerItemDecoration

/**
 * A fragment representing a list of Items.
 */
class MusicboxSelectionListFragment : BaseBindingFragment<FragmentMusicboxSelectionListBinding>() {

    /**
     * This is null until onViewCreated creates it, so the observer reaches it through a safe call.
     */
    private var recyclerViewAdapter: MusicboxesRecyclerViewAdapter? = null

    /**
     * activityViewModels returns the activity's instance, so the map tab shares the same
     * selectedMusicboxDescriptor and musicboxesInRange.
     */
    private val model: StartActivityViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        this.binding = FragmentMusicboxSelectionListBinding.inflate(inflater, container, false)
        return this.binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // postValue may be called from any thread, and observers receive the value later on the
        // main thread.
        recyclerViewAdapter = MusicboxesRecyclerViewAdapter(
            onMusicboxSelection = {
                // Set the selected musicbox box descriptor in the shared model
                model.selectedMusicboxDescriptor.postValue(it)
            },
            onMusicboxInfoSelection = {
                this.findNavController().navigate(R.id.action_musicboxSelection_to_musicboxIconInfoFragment)
            }
        )

        // The separator drawable and 16dp, converted to pixels by pxForDp, configure the divider
        // between rows.
        val dividerItemDecoration = MuboDividerItemDecoration(
            ContextCompat.getDrawable(Musicbox.appContext, R.drawable.seperator),
            Musicbox.pxForDp(16)
        )
        this.binding.list.addItemDecoration(dividerItemDecoration)
        this.binding.list.adapter = recyclerViewAdapter

        // Observing with viewLifecycleOwner ends updates when the view is destroyed and keeps a
        // recreated view from adding a second live observer.
        model.musicboxesInRange.observe(this.viewLifecycleOwner, Observer { pair ->
            recyclerViewAdapter?.setMusicboxDescriptors(pair.first, pair.second)
        })
    }
}
