/*
 * Base for fragments that use a ViewBinding, share the activity-scoped ConnectedActivityViewModel
 * and expect to be hosted by a ConnectedActivity. Subclasses supply updateUI. showUsableVoteCount
 * observes the shared connection and changes a button's icon to match how many votes the client
 * has left in the current period.
 */
package com.prisaria.musicbox

import android.graphics.PorterDuff
import android.widget.ImageButton
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.activities.ConnectedActivityViewModel

abstract class MusicboxConnectionFragment<T : ViewBinding> : BaseBindingFragment<T>() {

    val model: ConnectedActivityViewModel by activityViewModels()

    abstract fun updateUI()

    /**
     * The cast fails with an exception if the fragment is detached or hosted by any other
     * activity.
     */
    val connectedActivity: ConnectedActivity
        get() = activity as ConnectedActivity

    fun showUsableVoteCount(voteCountButton: ImageButton) {

        this.model.musicboxConnection.observe(viewLifecycleOwner, Observer { muboConnection ->
            val usableVotes = muboConnection.snapshot.votedInPeriodByVoter(muboConnection.clientId)

            // The icon shows votes remaining, not votes used: 0 used gives count_3, 2 used gives
            // count_1, and 3 or more gives count_0.
            val drawableResource: Int = when(usableVotes.size) {
                0 -> R.drawable.usable_vote_count_3
                1 -> R.drawable.usable_vote_count_2
                2 -> R.drawable.usable_vote_count_1
                else -> R.drawable.usable_vote_count_0
            }

            activity?.apply {
                // mutate gives this drawable its own state, so the orange filter does not tint
                // other users of the same resource.
                val drawable = AppCompatResources.getDrawable(this, drawableResource)?.mutate()
                drawable?.setColorFilter(ContextCompat.getColor(this, R.color.orange), PorterDuff.Mode.SRC_IN)
                voteCountButton.setImageDrawable(drawable)
            }
            return@Observer
        })
    }
}
