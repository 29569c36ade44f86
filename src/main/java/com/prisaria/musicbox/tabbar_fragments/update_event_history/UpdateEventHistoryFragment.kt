/*
 * Shows the connection's active update events as a newest-first list and lets the user post chat
 * messages into it. When the shared model publishes a connection, the observer builds an adapter
 * over the fragment's own periodEvents list, wires the chat input and bottom-nav toggling, then
 * calls updateUI. updateUI refills periodEvents from the connection snapshot, shows the send row
 * only while chat is enabled and the state is started, and notifies the adapter on the UI thread.
 * Because the adapter holds the same list instance, updateEvents clears and refills it in place
 * rather than replacing it.
 */
package com.prisaria.musicbox.tabbar_fragments.update_event_history

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboCoreKit.enums.MusicboxProperty
import com.prisaria.muboCoreKit.enums.MusicboxState
import com.prisaria.muboCoreKit.models.update_events.AbstractMusicboxUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.LocationChangedUpdateEvent
import com.prisaria.muboCoreKit.models.update_events.SettingPropertyChangedUpdateEvent
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.MusicboxConnectionFragment
import com.prisaria.musicbox.R
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.databinding.FragmentUpdateEventHistoryListBinding
import com.prisaria.musicbox.extension.hideSoftKeyboard
import com.prisaria.musicbox.interfaces.Scrollable
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.models.UserInfoStorage

class UpdateEventHistoryFragment : MusicboxConnectionFragment<FragmentUpdateEventHistoryListBinding>(), Scrollable {

    lateinit var musicboxConnection: MusicboxConnection
    private var recyclerViewAdapter: UpdateEventHistoryRecyclerViewAdapter? = null
    /**
     * Handed by reference to the adapter, so after the adapter exists it must be mutated, never
     * reassigned.
     */
    private var periodEvents = arrayListOf<AbstractMusicboxUpdateEvent>()

    // View Load Cycle
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        this.binding = FragmentUpdateEventHistoryListBinding.inflate(inflater, container, false)
        // Reset on each view creation, before the observer builds a new adapter around this fresh
        // list.
        periodEvents = arrayListOf()
        binding.toolbar.titleTextView.setText(getString(R.string.tabbar_history))
        binding.toolbar.moreImageButton.setColorFilter(
            ContextCompat.getColor(binding.root.context, R.color.orange),
            PorterDuff.Mode.SRC_IN
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the root by the system bar top inset and returns CONSUMED so the insets are not
        // dispatched further down the hierarchy.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(top = insets.top)
            WindowInsetsCompat.CONSUMED
        }

        // Observe the musicboxConnection
        model.musicboxConnection.observe(viewLifecycleOwner) {
            // Being lateinit, this must be set before send or updateUI run, otherwise reading it
            // throws.
            this.musicboxConnection = it
            val context = this.activity!!

            // A new adapter is built on every emission, always over the same periodEvents
            // instance.
            recyclerViewAdapter = UpdateEventHistoryRecyclerViewAdapter(context, this.periodEvents, musicboxConnection)
            binding.list.layoutManager = LinearLayoutManager(context)
            binding.list.adapter = recyclerViewAdapter

            binding.sendChatButton.setOnClickListener {
                val message = binding.chatEditText.text.toString()
                // Empty or whitespace-only text is dropped before any username prompt appears.
                if (message.isBlank()) { return@setOnClickListener }

                // Both confirming and cancelling the prompt mark it as asked and still send, so
                // the message goes out either way.
                if (Musicbox.shouldAskUserToSetUsername()) {
                    AlertDialogHelper.showAskForUsernameDialog(
                        this.requireContext(),
                        "",
                        object : AlertDialogHelper.OnTextEnteredListener {
                            override fun textEntered(text: String) {
                                // If user entered a username - store it
                                UserInfoStorage.shared.store(text)
                                Musicbox.setAlreadyAskUserToSetUsername(true)
                                send(message)
                            }

                            override fun canceled() {
                                // User did not want to set a username; do not ask again.
                                Musicbox.setAlreadyAskUserToSetUsername(true)
                                send(message)
                            }
                        }
                    )
                } else {
                    send(message)
                }
            }

            // Runs only when the finger lifts; it hides the keyboard and restores the bottom nav,
            // and returning false leaves scrolling to the list.
            binding.list.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    activity?.let { safeActiviy -> safeActiviy.hideSoftKeyboard() }
                    (this@UpdateEventHistoryFragment.activity!! as ConnectedActivity).showBottomNav()
                    view.performClick()
                }
                false
            }

            binding.chatEditText.setOnClickListener {
                (this.activity!! as ConnectedActivity).hideBottomNav()
            }
            // Needed alongside the click listener, because tapping an already focused field
            // changes no focus.
            binding.chatEditText.setOnFocusChangeListener { view, gainFocus ->
                if (gainFocus) {
                    (this.activity!! as ConnectedActivity).hideBottomNav()
                } else {
                    (this.activity!! as ConnectedActivity).showBottomNav()
                }
            }

            this.updateEvents(musicboxConnection)

            binding.toolbar.cooldownTimerView.startUpdates(
                requireActivity(),
                musicboxConnection,
            )

            this.updateUI()
        }
    }

    /**
     * The home item only restores the bottom nav and consumes the event; any other item goes to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            (this.activity!! as ConnectedActivity).showBottomNav()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Position 0 holds the newest event because updateEvents sorts in descending date order.
     */
    override fun scrollToTop() {
        binding.list.smoothScrollToPosition(0)
    }

    /** Sends a chat message and clears the input on success */
    fun send(message: String) {
        val username = UserInfoStorage.shared.getUsername()
        // On error the method returns before updateUI, so the typed text stays in the field. The
        // toast and the field updates go through runOnUiThread, and nothing happens if the
        // fragment has no activity.
        musicboxConnection.sendMessage(
            message,
            true,
            username
        ) { event, error ->
            if (error != null) {
                this.activity?.let { safeActivity ->
                    safeActivity.runOnUiThread {
                        Toast.makeText(safeActivity, "Message could not be sent", Toast.LENGTH_SHORT).show()
                    }
                }
                return@sendMessage
            }

            // On success the list is rebuilt, then the input is cleared and the list jumps to the
            // newest entry.
            this.updateUI()
            this.activity?.runOnUiThread {
                binding.chatEditText.text.clear()
                binding.list.scrollToPosition(0)
            }
        }
    }

    private fun updateEvents(musicboxConnection: MusicboxConnection) {
        this.periodEvents.clear()
        val history = musicboxConnection.snapshot.activeEvents

        // Drops every location change and every setting change except chatEnabled; for example, a
        // chatEnabled change stays, while a change to any other property is removed.
        val filteredList  = history.filter { event ->
            (event !is SettingPropertyChangedUpdateEvent
                || event.musicboxProperty == MusicboxProperty.chatEnabled) &&
                event !is LocationChangedUpdateEvent
        }
        this.periodEvents.addAll(filteredList)

        // Negating compareTo reverses the order: if item1 is older, compareTo is negative and
        // becomes positive, so item2, the newer one, comes first.
        this.periodEvents.sortWith { item1, item2 ->
            val item1Date = item1.date
            val item2Date = item2.date
            item1Date.compareTo(item2Date) * -1
        }
    }

    override fun updateUI() {
        this.updateEvents(musicboxConnection)

        // Both conditions are required; with chat enabled but a state other than started, the send
        // row is hidden.
        binding.sendMessageLayout.visibility = if (
            musicboxConnection.snapshot.chatEnabled &&
            musicboxConnection.snapshot.state == MusicboxState.started
        ) View.VISIBLE else View.GONE

        activity?.runOnUiThread {
            showUsableVoteCount(binding.toolbar.voteCountButton)
            // The !! relies on the observer having already built the adapter.
            recyclerViewAdapter!!.notifyDataSetChanged()
        }
    }
}
