/*
 * Lists the Hue bridge's room groups in a RecyclerView with dividers so one can be picked, with an
 * optional done action. onCreate reads the extra that chooses between up navigation and a done
 * button. It stores that choice in showDoneButton, which onCreateOptionsMenu reads later to decide
 * whether to inflate the menu.
 */
package com.prisaria.musicbox.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.models.MuboDividerItemDecoration
import com.prisaria.musicbox.recycle_view_adapter.SelectRoomRecyclerViewAdapter
import com.philips.lighting.hue.sdk.PHHueSDK
import com.philips.lighting.model.PHGroup

class SelectRoomsActivity : AppCompatActivity() {
	var showDoneButton: Boolean = false

	// getter renamed on the JVM so it does not clash with Activity.getTitle()
	@get:JvmName("getTitle_2")
	lateinit var title: TextView
	lateinit var subtitle: TextView

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_hue_select_rooms)
		setTitle("")

		// The extra defaults to true, so when the caller passes nothing the up arrow is hidden and
		// the done button is shown.
		if (intent.getBooleanExtra("hideBack", true)) {
			supportActionBar?.setDisplayHomeAsUpEnabled(false)
			showDoneButton = true
		}

		val phHueSDK = PHHueSDK.getInstance()
		var allRooms = phHueSDK.selectedBridge.resourceCache.allGroups

		// filter old group api
		allRooms = allRooms.filter {
			// Only groups whose type is exactly "Room" are kept; every other group type is dropped
			// from the list.
			it.type.equals("Room")
		} as ArrayList<PHGroup>

		val adapter = SelectRoomRecyclerViewAdapter(allRooms)
		val recyclerView = findViewById<RecyclerView>(R.id.list)
		recyclerView.adapter = adapter
		recyclerView.addItemDecoration(MuboDividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.seperator), Musicbox.pxForDp(16)))
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		if (showDoneButton) {
			menuInflater.inflate(R.menu.actionbar_modal_right, menu)
		}
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Any selected menu item, the done button included, closes the screen.
		finish()
		return false
	}
}
