/*
 * Shows an example picture of the big screen view and lets the user share a link to it.
 * onCreateView inflates the binding and connects the toolbar to the NavController. onViewCreated
 * then pads the root for the system bars and loads the example image cropped to a circle. When
 * arguments are present, it also builds the big screen URL from
 * MuboKitConfiguration.baseUrlEndpoint and the musicbox ID and makes the share button open a
 * chooser with it.
 */
package com.prisaria.musicbox.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.prisaria.muboClientKit.models.MuboKitConfiguration
import com.prisaria.musicbox.BaseBindingFragment
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.FragmentShowBigScreenBinding

class ShowBigScreenFragment : BaseBindingFragment<FragmentShowBigScreenBinding>() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentShowBigScreenBinding.inflate(inflater, container, false)

        val navController = findNavController()

        // No openable layout means the toolbar shows no drawer icon. When navigateUp cannot go
        // further, the fallback listener returns false and handles nothing more.
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener(AppBarConfiguration.OnNavigateUpListener { false })
            .build()
        binding.toolbar.toolbar.setupWithNavController(navController, appBarConfiguration)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pad the root by the system bar insets at top and bottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { insetView, windowInsets ->
            val insets: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            insetView.updatePadding(top = insets.top)
            insetView.updatePadding(bottom = insets.bottom)
            WindowInsetsCompat.CONSUMED
        }

        // Glide.with(this) ties the image request to this fragment's lifecycle.
        Glide.with(this)
            .load(R.drawable.big_screen_view_example)
            .transform(CircleCrop())
            .into(binding.exampleImageView)

        val args = arguments
        // Without an arguments bundle the share button gets no listener, so tapping it does
        // nothing.
        if (args != null) {
            // fromBundle throws IllegalArgumentException when musicboxID is missing or null.
            val musicboxID = ShowBigScreenFragmentArgs.fromBundle(args).musicboxID
            // With base endpoint B and ID 42, this gives "B/musicbox/42/bigscreenview".
            val bigScreenUrl = MuboKitConfiguration.baseUrlEndpoint + "/musicbox/" + musicboxID + "/bigscreenview"

            // The URL is built once, and the listener reuses it on every tap.
            binding.shareButton.setOnClickListener {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, bigScreenUrl)
                sendIntent.type = "text/plain"

                // Wrapping the send intent in a chooser shows the system share sheet, titled with
                // the big screen string, on every tap.
                startActivity(
                    Intent.createChooser(
                        sendIntent,
                        getString(R.string.settings_big_screen_title)
                    )
                )
            }
        }
    }
}
