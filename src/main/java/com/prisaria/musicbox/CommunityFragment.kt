/*
 * Shows the community screen: a done button that navigates up, and four buttons that each open a
 * fixed address through InAppBrowserManager. A window-insets listener pads the root view so its
 * content clears the system bars at the top and bottom.
 */
package com.prisaria.musicbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.findNavController
import com.prisaria.musicbox.databinding.FragmentCommunityBinding

class CommunityFragment : ModalAnimatedFragment<FragmentCommunityBinding>() {
    /**
     * Lazy, so requireActivity is called only on the first button tap, when the fragment is
     * attached.
     */
    private val inAppBrowserManager: InAppBrowserManager by lazy {
        InAppBrowserManager(
            requireActivity()
        )
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCommunityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The top inset is applied first. The second setPadding then reads that new paddingTop
        // back and adds the bottom inset, while left and right padding stay unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                v.paddingLeft,
                systemBarsInsets.top,
                v.paddingRight,
                v.paddingBottom
            )
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                systemBarsInsets.bottom
            )
            // Returning CONSUMED stops the insets from being passed on to child views, so they are
            // not padded a second time.
            WindowInsetsCompat.CONSUMED
        }
        binding.toolbar.doneButton.setOnClickListener {
            findNavController().navigateUp()
        }

        binding.joinDiscordButton.setOnClickListener {
            inAppBrowserManager.openUrlInBrowser("https://chat.example/invite/sample")
        }
        binding.joinFacebookButton.setOnClickListener {
            inAppBrowserManager.openUrlInBrowser("https://groups.example/community/sample")
        }
        binding.instagramButton.setOnClickListener {
            inAppBrowserManager.openUrlInBrowser("https://photos.example/sampleapp")
        }
        binding.twitterButton.setOnClickListener {
            inAppBrowserManager.openUrlInBrowser("https://posts.example/sampleapp")
        }
    }
}
