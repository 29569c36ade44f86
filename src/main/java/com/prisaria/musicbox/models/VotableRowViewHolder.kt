/*
 * Holds the views of one voting-list row, taken from a view binding, and applies an enabled state
 * and a vote-count badge to them. Callers bind data through the exposed views. The badge view is
 * private and changes only through configureVotedIndicatorImageViewForVoteCount.
 */
package com.prisaria.musicbox.models

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prisaria.musicbox.ArtworkFinderTask
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.FragmentToplistRowBinding

class VotableRowViewHolder(
    binding: FragmentToplistRowBinding
) : RecyclerView.ViewHolder(binding.root) {

    var artworkFinderTask: ArtworkFinderTask? = null
    val view: View = binding.root
    val titleTextview: TextView = binding.title
    val subtitleTextView: TextView = binding.subtitle
    val voteCountComposeView: ComposeView = binding.voteCountComposeView
    private val votedIndicatorImageView: ImageView = binding.votedIndicatorImageView
    val artworkImageView: ImageView = binding.artworkImageView

    /**
     * enabled must be non-null, since the !! throws otherwise. Every view changes its enabled
     * state, but only the title and subtitle are dimmed, to half opacity.
     */
    fun setEnabled(enabled: Boolean?) {
        titleTextview.isEnabled = enabled!!
        subtitleTextView.isEnabled = enabled
        voteCountComposeView.isEnabled = enabled
        votedIndicatorImageView.isEnabled = enabled
        artworkImageView.isEnabled = enabled
        if (!enabled) {
            titleTextview.alpha = 0.5F
            subtitleTextView.alpha = 0.5F
        } else {
            titleTextview.alpha = 1F
            subtitleTextView.alpha = 1F
        }
    }

    fun configureVotedIndicatorImageViewForVoteCount(voteCount: Int) {
        // A count of 0 hides the badge but keeps its space. Counts of 1 and 2 get their own
        // images, and any other value, negatives included, gets the third image.
        when (voteCount) {
            2 -> {
                votedIndicatorImageView.setImageResource(R.drawable.vote_count_indicator_2)
                votedIndicatorImageView.visibility = View.VISIBLE
            }
            1 -> {
                votedIndicatorImageView.setImageResource(R.drawable.vote_count_indicator_1)
                votedIndicatorImageView.visibility = View.VISIBLE
            }
            0 -> {
                votedIndicatorImageView.visibility = View.INVISIBLE
            }
            else -> {
                votedIndicatorImageView.setImageResource(R.drawable.vote_count_indicator_3)
                votedIndicatorImageView.visibility = View.VISIBLE
            }
        }
        // mutate gives this drawable its own state, so tinting it red does not tint other users of
        // the same resource. With a count of 0, it tints whatever image was set last.
        val drawable = votedIndicatorImageView.drawable.mutate()
        drawable.setColorFilter(
            ContextCompat.getColor(
                view.context,
                R.color.red
            ), PorterDuff.Mode.SRC_IN
        )
    }
}
