/*
 * Local media library overview, loaded only once the audio read permission is held. Each start
 * checks the permission. If it is missing, the system is asked, and the result callback either
 * loads or shows a failure dialog. Agreeing in that dialog opens this app's page in system
 * settings; declining does nothing more.
 */
package com.prisaria.musicbox.overview_section_fragments

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.prisaria.musicbox.R
import com.prisaria.musicbox.models.AlertDialogHelper

class LocalMusicOverviewSectionFragment: OverviewSectionFragment() {

    override fun isConnected(): Boolean {
        return true
    }

    override fun getSourceName(): String {
        return getString(R.string.media_library_title)
    }

    override fun onStart() {
        super.onStart()
        checkPermissions()
    }

    /**
     * API 33 and later use the audio-only media permission; older versions ask for external
     * storage write access instead, and both checks and results use this same value.
     */
    private fun getNeededPermission(): String {
        return if (Build.VERSION.SDK_INT >= 33) {
            Manifest.permission.READ_MEDIA_AUDIO
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
    }

    private fun checkPermissions() {
        if ((ContextCompat.checkSelfPermission(requireActivity(), getNeededPermission()) != PackageManager.PERMISSION_GRANTED)) {
            // The answer comes back through onRequestPermissionsResult, which ignores the request
            // code and matches by permission name instead.
            requestPermissions(arrayOf(getNeededPermission()), 1)
        } else {
            loadInitialDataAndUpdateUI()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The two arrays are parallel by index; only the entry for the needed permission triggers
        // loading or the failure dialog, so other permissions in the same result are skipped.
        for (index in permissions.indices) {
            val permission = permissions[index]
            val grantResult = grantResults[index]
            if (permission == getNeededPermission()) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, load the local music
                    loadInitialDataAndUpdateUI()
                } else {
                    showPermissionFailure()
                }
            }
        }
    }

    private fun showPermissionFailure() {
        // The callback gets true when the user agrees to grant access; false only closes the
        // dialog.
        AlertDialogHelper.showPermissionNeededDialog(context, getString(R.string.needs_read_write_access_alert_title), getString(R.string.needs_read_write_access_alert_message)) {
            // if the user agrees to give the permission
            if (it) {

                // open system settings to enable permission
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The package URI aims the settings screen at this app's own details page.
                val uri = Uri.fromParts("package", requireActivity().packageName, null)
                intent.data = uri
                startActivity(intent)
            }
        }
    }

    companion object {
        fun newInstance(): LocalMusicOverviewSectionFragment {
            return LocalMusicOverviewSectionFragment()
        }
    }

}
