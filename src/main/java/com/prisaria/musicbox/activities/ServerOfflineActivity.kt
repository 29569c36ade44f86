/*
 * Blocks the app while the server is unreachable: back presses are swallowed, and the retry button
 * rechecks the client version, closing the screen only once the version is high enough.
 */
package com.prisaria.musicbox.activities

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R

class ServerOfflineActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_offline)
        title = ""
    }

    override fun onBackPressed() {

    }

    fun onRetryButtonTapped(view: View?) {
        Musicbox.isClientVersionHighEnough { isClientVersionHighEnough, error ->
            if (error != null) {
                // A failed check leaves the screen open so the user can retry again.
                return@isClientVersionHighEnough
            }
            if (isClientVersionHighEnough == true) {
                finish()
            }
        }
    }
}
