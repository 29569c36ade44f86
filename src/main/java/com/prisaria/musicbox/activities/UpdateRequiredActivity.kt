package com.prisaria.musicbox.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.prisaria.musicbox.R

/**
 * Shown when the server no longer accepts this client version; the button opens the app's store page.
 */
class UpdateRequiredActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_required)
        title = ""
    }

    fun onUpdateButtonTapped(view: View?) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }
}
