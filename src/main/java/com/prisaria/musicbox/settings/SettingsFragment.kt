/*
 * Shows the settings screen as a modal: it inflates the layout, titles the toolbar, makes the done
 * button navigate up, pads the root for the system bars and puts MyPreferenceFragment in the
 * preferences container. The binding is set in onCreateView, and onViewCreated reads it
 * afterwards.
 */
package com.prisaria.musicbox.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.navigation.fragment.findNavController
import com.prisaria.musicbox.ModalAnimatedFragment
import com.prisaria.musicbox.R
import com.prisaria.musicbox.databinding.FragmentSettingsBinding

class SettingsFragment : ModalAnimatedFragment<FragmentSettingsBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opts this fragment into options-menu callbacks from its host.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding has to be assigned here, because onViewCreated reads binding.root through it
        // afterwards.
        binding = FragmentSettingsBinding.inflate(inflater, container, false)

        binding.toolbar.titleTextView.text = getString(R.string.more_menu_settings_action_title)

        val navController = findNavController()
        // Navigating up pops this modal destination and returns to the screen that opened it.
        binding.toolbar.doneButton.setOnClickListener { navController.navigateUp() }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pad the root by the system bar insets at top and bottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { insetView, windowInsets ->
            val insets: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Each updatePadding call changes only the named side, so the left and right padding
            // stay as they were.
            insetView.updatePadding(top = insets.top)
            insetView.updatePadding(bottom = insets.bottom)
            // Returning CONSUMED stops the insets reaching child views, so they do not pad for the
            // system bars a second time.
            WindowInsetsCompat.CONSUMED
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // replace leaves a single preference fragment in the container, even when this runs again
        // after the child fragment manager has restored an earlier one.
        childFragmentManager.beginTransaction()
            .replace(R.id.preferences_container, MyPreferenceFragment())
            .commit()
    }
}
