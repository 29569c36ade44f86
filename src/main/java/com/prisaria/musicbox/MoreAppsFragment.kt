/*
 * Shows a modal screen whose toolbar done button navigates up and whose four buttons each open a
 * fixed store-page address through one shared browser helper. The view binding is inflated in
 * onCreateView, and onViewCreated then reads it to set the title and wire the click listeners.
 */
package com.prisaria.musicbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.prisaria.musicbox.databinding.FragmentMoreAppsBinding

class MoreAppsFragment : ModalAnimatedFragment<FragmentMoreAppsBinding>() {

    /**
     * The helper is created on first use, which happens in a click listener while the fragment is
     * attached, so requireActivity does not throw. After that, all four buttons reuse the same
     * instance.
     */
    private val inAppBrowserManager by lazy { InAppBrowserManager(requireActivity()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated binding is stored in the base class property, which onViewCreated reads.
        // The framework calls onCreateView first, so the binding is set before it is used.
        binding = FragmentMoreAppsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.titleTextView.text = getString(R.string.more_apps_view_title)
        // Returns to the previous destination in the back stack, which closes this modal screen.
        binding.toolbar.doneButton.setOnClickListener { findNavController().navigateUp() }
        binding.haiAppStoreButton.setOnClickListener { inAppBrowserManager.openUrlInBrowser(
            "https://play.google.com/store/apps/details?id=com.example.firstapp") }
        binding.hueWidgetAppStoreButton.setOnClickListener { inAppBrowserManager.openUrlInBrowser(
            "https://play.google.com/store/apps/details?id=com.example.secondapp") }
        binding.emblazeeAppStoreButton.setOnClickListener { inAppBrowserManager.openUrlInBrowser(
            "https://apps.apple.com/app/third-app/id1000000001") }
        binding.bridgeInspectorAppStoreButton.setOnClickListener { inAppBrowserManager.openUrlInBrowser(
            "https://apps.apple.com/app/fourth-app/id1000000002") }
    }

}
