/*
 * Lets the user change the musicbox password by entering the current one and the new one twice.
 * Each of the three fields gets its own ValidationTextWatcher, which reruns enableButtonIfPossible
 * after every edit. The save button is enabled only when all fields are filled and the two new
 * entries match. Pressing save checks the new password with PasswordValidator, then calls
 * changePassword on the connection while the progress bar is shown. It then either shows an error
 * dialog or navigates back.
 */
package com.prisaria.musicbox.settings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.musicbox.BaseBindingFragment
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.databinding.ActivityRequestNewPasswordBinding
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.models.PasswordValidator

class RequestNewPasswordFragment: BaseBindingFragment<ActivityRequestNewPasswordBinding>() {

    val musicboxConnection: MusicboxConnection get() = (activity as ConnectedActivity).musicboxConnection

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ActivityRequestNewPasswordBinding.inflate(inflater, container, false)
        val navController = findNavController()
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        binding.toolbar.toolbar.setupWithNavController(navController, appBarConfiguration)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.currentPasswordEditText.addTextChangedListener(ValidationTextWatcher())
        binding.newPasswordEditText.addTextChangedListener(ValidationTextWatcher())
        binding.confirmNewPasswordEditText.addTextChangedListener(ValidationTextWatcher())
        binding.saveButton.setOnClickListener{ view ->
            onSaveButtonPressed(view)
        }
    }

    private fun onSaveButtonPressed(@Suppress("UNUSED_PARAMETER") view: View) {

        val currentPassword = binding.currentPasswordEditText.text.toString()
        val newPassword = binding.newPasswordEditText.text.toString()

        // Strength is checked here rather than in enableButtonIfPossible. A weak but matching
        // password therefore keeps the button enabled, and it is rejected with a dialog before any
        // request is sent.
        if (!PasswordValidator().validatePassword(newPassword)) {
            AlertDialogHelper.showPasswordToWeakDialog(context)
            return
        }

        // The progress bar is shown and hidden through alpha only, so it keeps its place in the
        // layout the whole time.
        binding.progressBar.alpha = 1.0f
        musicboxConnection.changePassword(currentPassword, newPassword)
        { success, error ->
            if (error != null) {
                // View changes are posted to the UI thread through the activity. When activity is
                // null the block is skipped, and the progress bar stays as it was.
                activity?.runOnUiThread {
                    binding.progressBar.alpha = 0.0f
                    AlertDialogHelper.showCantUpdateErrorDialog(context)
                }
                return@changePassword
            }

            // Only error decides the outcome; with no error the form closes by navigating up.
            activity?.runOnUiThread {
                binding.progressBar.alpha = 0.0f
                findNavController().navigateUp()
            }
        }
    }

    private fun enableButtonIfPossible() {
        val currentPassword = binding.currentPasswordEditText.text.toString()
        val newPassword = binding.newPasswordEditText.text.toString()
        val confirmNewPassword = binding.confirmNewPasswordEditText.text.toString()

        if (currentPassword.isEmpty() || newPassword.isEmpty() || confirmNewPassword.isEmpty()) {
            binding.saveButton.isEnabled = false
            return
        }

        // The comparison is exact, so a difference in case or in surrounding spaces counts as a
        // mismatch.
        if (newPassword != confirmNewPassword) {
            binding.saveButton.isEnabled = false
            return
        }

        binding.saveButton.isEnabled = true
    }

    /**
     * An inner class so it can reach the fragment's binding through enableButtonIfPossible; only
     * afterTextChanged does any work.
     */
    private inner class ValidationTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            enableButtonIfPossible()
        }
    }

}
