/*
 * Lets the user share a link that connects someone to a given musicbox. The musicbox ID and name
 * come from the navigation arguments. onCreateView inflates the binding and ties the toolbar to
 * the navigation graph. onViewCreated fits the root view to the system bars, builds the link from
 * the ID and passes it to enableButton. That method then sends the name-based message plus the
 * link through the system share chooser. binding is only set in onCreateView, so the later steps
 * depend on it having run first.
 */
package com.prisaria.musicbox.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController

import com.prisaria.musicbox.BaseBindingFragment
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.FragmentShowMagicLinkBinding

class ShowMagicLinkFragment: BaseBindingFragment<FragmentShowMagicLinkBinding>() {
    /**
     * navArgs resolves these lazily from the fragment's arguments Bundle, so a missing or null
     * argument only throws on first read, here in onViewCreated.
     */
    private val args: ShowMagicLinkFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentShowMagicLinkBinding.inflate(inflater, container, false)

        val navController = findNavController()
        // The graph's start destination counts as top-level, so no up arrow is shown there. With
        // no drawer layout and a fallback that returns false, a failed up navigation is reported
        // as unhandled instead of being consumed.
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        val toolbar = binding.toolbar.toolbar
        toolbar.setupWithNavController(navController, appBarConfiguration)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only vertical padding follows the system bars: top takes the top inset, bottom takes the
        // bottom inset, and left and right keep their existing values. Returning CONSUMED stops
        // the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsetsCompat ->
            val insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, insets.top, v.paddingRight, v.paddingBottom)
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, insets.bottom)
            WindowInsetsCompat.CONSUMED
        }
        binding.shareButton.isEnabled = false
        // The link is computed synchronously from the ID, so the button is enabled again in the
        // same call.
        val link = Musicbox.createConnectConnectToMusicboxLink(args.musicboxID).toString()
        enableButton(link)
    }

    private fun enableButton(link: String) {
        binding.shareButton.isEnabled = true
        binding.shareButton.setOnClickListener {
            // The message is the localized share text formatted with the musicbox name, then a
            // blank line, then the link on its own line.
            val sharedText = getString(R.string.magic_link_share_text, args.musicboxName) + "\n\n" + link
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, sharedText)
                type = "text/plain"
            }

            // The chooser is rebuilt on every click, so the user picks a target each time, under
            // the magic link settings title.
            val shareIntent = Intent.createChooser(sendIntent, getString(R.string.settings_magic_link_title))
            startActivity(shareIntent)
        }
    }
}
